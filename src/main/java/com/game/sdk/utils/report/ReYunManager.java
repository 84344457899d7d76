/*
 * Reports analytics events to the ReYun tracking wrapper, ReYunUtils, which it loads only through
 * reflection, so this class compiles and runs whether or not that class can be loaded. The
 * constructor tries once to load the class and build an instance; if that fails, ReYunUtils_Class
 * stays null and every method returns at once, with getDeviceId returning an empty string. Each
 * call looks up the method by name and exact parameter types each time it runs, and prints any
 * exception instead of passing it on. Only the context from the first getInstance call is kept.
 */
package com.game.sdk.utils.report;

import android.content.Context;
import android.util.Log;

import com.game.sdk.external.GamePlatformData;

import java.lang.reflect.Method;

public class ReYunManager {
    /**
     * Lazily created; getInstance is synchronized, so concurrent first calls build only one
     * instance.
     */
    private static ReYunManager instance;

    private Context mContext;

    /**
     * Null means reporting is off; every public method checks this field first.
     */
    private Class<?> ReYunUtils_Class;
    private Object ReYunUtils_Object;

    /**
     * If Class.forName succeeds but the constructor throws, the class field is set while
     * ReYunUtils_Object stays null. Later calls then reach invoke with a null target, which throws
     * for these instance methods; the exception is caught and printed.
     */
    private ReYunManager(Context context) {
        this.mContext = context;
        try {
            ReYunUtils_Class = Class.forName("com.game.sdk.utils.report.ReYunUtils");
            ReYunUtils_Object = ReYunUtils_Class.getConstructor(Context.class).newInstance(mContext);
            Log.i("Game_Sdk", "热云汇报-开启");
        } catch (Exception e) {
            Log.i("Game_Sdk", "热云汇报-关闭");
        }
    }

    /**
     * Later calls return the existing instance and ignore their context argument.
     * ReYunUtils.initWithKeyAndChannelId casts this context to Activity, so a non-Activity first
     * context makes initialization fail, and the failure is only printed.
     */
    public static synchronized ReYunManager getInstance(Context context) {
        if (instance == null) {
            instance = new ReYunManager(context);
        }
        return instance;
    }

    public void setDebugMode() {
        if (ReYunUtils_Class == null) return;
        try {
            // The lookup needs the primitive boolean.class to match
            // ReYunUtils.setDebugMode(boolean); debug mode is always switched on, never off.
            Method method = ReYunUtils_Class.getDeclaredMethod("setDebugMode", boolean.class);
            method.invoke(ReYunUtils_Object, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void initWithKeyAndChannelId() {
        if (ReYunUtils_Class == null) return;
        try {
            Method method = ReYunUtils_Class.getDeclaredMethod("initWithKeyAndChannelId", String.class);
            // The tracking key comes from GamePlatformData.RY_TRACKING_ID, not from the caller.
            method.invoke(ReYunUtils_Object, GamePlatformData.RY_TRACKING_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setRegisterWithAccountID(String uid) {
        if (ReYunUtils_Class == null) return;
        try {
            Method method = ReYunUtils_Class.getDeclaredMethod("setRegisterWithAccountID", String.class);
            method.invoke(ReYunUtils_Object, uid);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setLoginSuccessBusiness(String uid) {
        if (ReYunUtils_Class == null) return;
        try {
            Method method = ReYunUtils_Class.getDeclaredMethod("setLoginSuccessBusiness", String.class);
            method.invoke(ReYunUtils_Object, uid);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setPayment(String paymentId, float payment) {
        if (ReYunUtils_Class == null) return;
        try {
            // Parameter types must match ReYunUtils exactly; invoke boxes the float and unboxes it
            // for the primitive parameter.
            Method method = ReYunUtils_Class.getDeclaredMethod("setPayment", String.class, float.class);
            method.invoke(ReYunUtils_Object, paymentId, payment);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setEvent(String eventName) {
        if (ReYunUtils_Class == null) return;
        try {
            Method method = ReYunUtils_Class.getDeclaredMethod("setEvent", String.class);
            method.invoke(ReYunUtils_Object, eventName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setOrder(String orderId, float totalFee) {
        if (ReYunUtils_Class == null) return;
        try {
            Method method = ReYunUtils_Class.getDeclaredMethod("setOrder", String.class, float.class);
            method.invoke(ReYunUtils_Object, orderId, totalFee);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setAdShow(String adId, String adLocation, String adPosition) {
        if (ReYunUtils_Class == null) return;
        try {
            Method method = ReYunUtils_Class.getDeclaredMethod("setAdShow", String.class, String.class, String.class);
            method.invoke(ReYunUtils_Object, adId, adLocation, adPosition);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setAdClick(String adId, String adPosition) {
        if (ReYunUtils_Class == null) return;
        try {
            Method method = ReYunUtils_Class.getDeclaredMethod("setAdClick", String.class, String.class);
            method.invoke(ReYunUtils_Object, adId, adPosition);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setAppDuration(long duration) {
        if (ReYunUtils_Class == null) return;
        try {
            Method method = ReYunUtils_Class.getDeclaredMethod("setAppDuration", long.class);
            method.invoke(ReYunUtils_Object, duration);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setPageDuration(String activityName, long duration) {
        if (ReYunUtils_Class == null) return;
        try {
            Method method = ReYunUtils_Class.getDeclaredMethod("setPageDuration", String.class, long.class);
            method.invoke(ReYunUtils_Object, activityName, duration);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void exitSdk() {
        if (ReYunUtils_Class == null) return;
        try {
            Method method = ReYunUtils_Class.getDeclaredMethod("exitSdk");
            method.invoke(ReYunUtils_Object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getDeviceId() {
        // An empty string comes back both when reporting is off and when the call fails, so
        // callers cannot tell these two cases apart.
        if (ReYunUtils_Class == null) return "";
        String deviceId;
        try {
            Method method = ReYunUtils_Class.getDeclaredMethod("getDeviceId");
            // Whatever Tracking.getDeviceId returns is passed through unchanged, including null.
            deviceId =  (String) method.invoke(ReYunUtils_Object);
        } catch (Exception e) {
            deviceId = "";
            e.printStackTrace();
        }
        return deviceId;
    }
}
