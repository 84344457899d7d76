/*
 * Stand-in for the Egret ad glue (openadsdk): the activity of the full screen video ad. There is no ad to play, so it
 * finishes at once with RESULT_OK.
 */
package com.egret.openadsdk.sdk;

import android.app.Activity;
import android.os.Bundle;

public class FullScreenVideoActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK);
        finish();
    }
}
