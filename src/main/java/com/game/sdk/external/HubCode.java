/*
 * Holds integer codes for local SDK messages, grouped by range: OK is 0, screen and init use
 * 9000–9003, permissions 9010–9011, login 9020–9021, pay 9030–9032, role events 9040–9042 and GM
 * features 9090–9092.
 */
package com.game.sdk.external;

public class HubCode {

    public static final int OK = 0;

    /**
     * 本地通讯code
     */
    public static final int GAME_SDK_LANDSCAPE = 9000;//横屏

    public static final int GAME_SDK_PORTRAIT = 9001;//竖屏
    public static final int GAME_SDK_Init_SUCCESS = 9002;//初始化成功
    public static final int GAME_SDK_Init_FAILED = 9003;//初始化失败


    public static final int GAME_SDK_PERMISSION_REQUEST_CODE = 9010;//权限请求

    public static final int GAME_SDK_PERMISSION_RESULT_CODE = 9011;//权限结果

    /**
     * The code that starts a payment is 9032, which is above the two pay result codes.
     */
    public static final int GAME_SDK_PAY = 9032;//拉起支付

    /**
     * PayDialog does not use these pay codes. It reports results to mHandlerPay with what values
     * 0, 1 and 2 instead.
     */
    public static final int GAME_SDK_PAY_SUCCESS = 9030;//支付结果

    public static final int GAME_SDK_PAY_FAILED = 9031;//支付结果

    public static final int GAME_SDK_CREATE_ROLE = 9040;//创建角色

    public static final int GAME_SDK_ENTER_GAME = 9041;//进入游戏

    public static final int GAME_SDK_LEVEL_UP = 9042;//角色升级

    public static final int GAME_SDK_LOGIN_SUCCESS = 9020;//登录成功

    public static final int GAME_SDK_LOGIN_FAILED = 9021;//登录失败

    public static final int GAME_SDK_GM = 9090;//GMcc

    public static final int GAME_SDK_HEAD = 9091;//GMcc头像

    public static final int GAME_SDK_IMG = 9092;//GMcc上传图片

}
