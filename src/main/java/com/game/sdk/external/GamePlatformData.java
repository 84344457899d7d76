/*
 * Holds SDK-wide settings as mutable static fields, with no instance state. The uppercase fields
 * stay null until something assigns them, and PayDialog reads APP_ID and PACKAGE_ID into the pay
 * query. direction is false until set.
 */
package com.game.sdk.external;

public class GamePlatformData {

    public static String APP_ID;
    public static String APP_KEY;
    public static String PACKAGE_ID;
    public static String SY_APP_ID;
    public static String TT_APP_NAME;
    public static String BBS_SQ_ID;
    public static String KS_NAME;
    public static String KS_ID;
    public static String TT_AID;
    public static String BBS_VERSION;
    public static String IS_VISITORS;
    public static String IS_PHONE;
    public static String IS_EMAIL;
    public static String SDK_ID;
    public static String RY_TRACKING_ID;
    public static String SDK_VERSION;
    public static boolean direction;//横竖屏切换

    /**
     * Unlike the fields above, these start with fixed string values. They are not final, so any
     * code can still reassign them at runtime.
     */
    public static String need_permissions = "game_need_permissions";
    public static String noask_permissions = "game_noask_permissions";
    public static String save_terms = "save_terms";
    public static String save_track = "save_track";
    public static String save_account = "game_save_account";
    public static String save_account_fast = "save_account_fast";
    public static String save_now_openId = "save_now_openId";
    public static String save_account_token = "save_account_token";
    public static String save_phone_data = "game_save_phone_data";
    public static String sd_save_device_uin = "SrttGameUserData";

}
