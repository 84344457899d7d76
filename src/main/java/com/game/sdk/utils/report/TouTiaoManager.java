package com.game.sdk.utils.report;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.lang.reflect.Method;

/**
 * Reaches TouTiaoUtils only through reflection, as ReYunManager does for ReYunUtils, so a build
 * without that class or the AppLog library still runs. Every method then returns at once, and
 * getDid returns "".
 */
public class TouTiaoManager {
    private static TouTiaoManager instance;

    private Context mContext;

    private Class<?> TouTiaoUtils_Class;
    private Object TouTiaoUtils_Object;

    private TouTiaoManager(Context context) {
        this.mContext = context;
        try {
            TouTiaoUtils_Class = Class.forName("com.game.sdk.utils.report.TouTiaoUtils");
            TouTiaoUtils_Object = TouTiaoUtils_Class.getConstructor(Context.class).newInstance(mContext);
            Log.i("Game_Sdk", "头条汇报-开启");
        } catch (Exception e) {
            Log.i("Game_Sdk", "头条汇报-关闭");
        }
    }

    /**
     * The first context passed is kept for the life of the process; later arguments are ignored.
     */
    public static synchronized TouTiaoManager getInstance(Context context) {
        if (instance == null) {
            instance = new TouTiaoManager(context);
        }
        return instance;
    }

    public void init(String name, String channel, String appId) {
        if (TouTiaoUtils_Class == null) return;
        try {
            Method method = TouTiaoUtils_Class.getDeclaredMethod("init", String.class, String.class, String.class);
            method.invoke(TouTiaoUtils_Object, name, channel, appId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // TouTiaoUtils reports against its own context; the activity only marks the host's lifecycle.
    public void onResume(Activity activity) {
        if (TouTiaoUtils_Class == null) return;
        try {
            Method method = TouTiaoUtils_Class.getDeclaredMethod("onResume");
            method.invoke(TouTiaoUtils_Object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onPause(Activity activity) {
        if (TouTiaoUtils_Class == null) return;
        try {
            Method method = TouTiaoUtils_Class.getDeclaredMethod("onPause");
            method.invoke(TouTiaoUtils_Object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setUpdateLevel(int level) {
        if (TouTiaoUtils_Class == null) return;
        try {
            Method method = TouTiaoUtils_Class.getDeclaredMethod("setUpdateLevel", int.class);
            method.invoke(TouTiaoUtils_Object, level);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // A reported purchase is a paid one, so success is passed as true.
    public void setPurchase(String content_type, String content_name, String content_id, int content_num, String currency, String content_group_id, int realPrice) {
        if (TouTiaoUtils_Class == null) return;
        try {
            Method method = TouTiaoUtils_Class.getDeclaredMethod("setPurchase", String.class, String.class, String.class,
                    int.class, String.class, String.class, boolean.class, int.class);
            method.invoke(TouTiaoUtils_Object, content_type, content_name, content_id, content_num, currency, content_group_id, true, realPrice);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getDid() {
        if (TouTiaoUtils_Class == null) return "";
        String did;
        try {
            Method method = TouTiaoUtils_Class.getDeclaredMethod("getDid");
            did = (String) method.invoke(TouTiaoUtils_Object);
        } catch (Exception e) {
            did = "";
            e.printStackTrace();
        }
        return did;
    }
}
