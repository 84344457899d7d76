/*
 * Stand-in for the Egret ad glue (openadsdk): the activity of the splash ad. There is no ad to play, so it
 * finishes at once with RESULT_OK.
 */
package com.egret.openadsdk.sdk;

import android.app.Activity;
import android.os.Bundle;

public class SplashActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK);
        finish();
    }
}
