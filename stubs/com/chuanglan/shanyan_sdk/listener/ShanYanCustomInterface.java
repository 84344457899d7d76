/*
 * Stand-in for the ShanYan (Chuanglan) one-key login SDK: the tap callback of a custom view added
 * to the login page.
 */
package com.chuanglan.shanyan_sdk.listener;

import android.content.Context;
import android.view.View;

public interface ShanYanCustomInterface {
    void onClick(Context context, View view);
}
