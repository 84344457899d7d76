/*
 * Keeps every server endpoint as a public static string. Most are built when the class loads by
 * appending a path to one of five private base hosts. Reassigning a public field later redirects
 * only that one endpoint. PayDialog builds its page address by appending its own path and query to
 * PAY.
 */
package com.game.sdk.external;

public class GameUrls {

    /**
     * Ends with a query separator, so callers can append parameters directly.
     */
    public static String url = "https://bbs.gamesdk.example/#/home?";

    //用户协议
    public static String USER_AGREEMENT = "https://www.gamesdk.example/policy/userpolicy.html";

    //隐私协议
    public static String PRIVACY_AGREEMENT = "https://www.gamesdk.example/policy/privacy.html";


    //微信的refere
    public static String VX_REFERER = "https://www.gamesdk.example";

    //pay
    private static String proxyPay = "https://proxypay.gamesdk.example";
    /**
     * Written out in full rather than built from a base host, so changing a base has no effect on
     * it.
     */
    public static String PAY_URLS = "https://user.gamesdk.example/appp/config/payurls";
    /**
     * Has no trailing slash, because PayDialog appends a path that already starts with "/". A
     * trailing slash here would double it.
     */
    public static String PAY = "https://user.gamesdk.example";

    //proxyClient
    private static String proxyClient = "https://proxyclient.gamesdk.example";

    //proxyLogin
    private static String proxyLogin = "https://proxylogin.gamesdk.example";

    //proxyStatistics
    private static String proxyStatistics = "https://proxystatistics.gamesdk.example";

    //antiAddictionService
    private static String antiAddictionService = "https://antiaddictionservice.gamesdk.example";

    //获取用户数据
    public static String MOBILE_LOGIN = proxyLogin + "/fire-login/api/account/mobilelogin";
    /**
     * Static fields are set up in textual order, so each private base must stay declared above the
     * fields that use it. If proxyLogin moved below this line, the field would be built while the
     * base was still null and would begin with "null/fire-login".
     */
    public static String EMAIL_LOGIN = proxyLogin + "/fire-login/api/account/emaillogin";
    public static String COMPULSORY_STATUS = proxyLogin + "/fire-login/api/auth/identity/compulsoryStatus";
    public static String CERT_SAVE = proxyLogin + "/fire-login/api/account/certSave";
    /**
     * The anti-addiction endpoints sit directly under their host, with no "fire-" service segment,
     * unlike the other groups.
     */
    public static String IF_ADULT = antiAddictionService + "/account/ifAdult";
    public static String CERT_OPEN = proxyClient + "/fire-service/data/certOpen";
    public static String login_Status_Db = antiAddictionService + "/account/loginStatusDb";
    public static String pay_Status_Db = antiAddictionService + "/account/payStatusDb";
    public static String login_Time = antiAddictionService + "/account/loginTime";
    public static String logout_Time = antiAddictionService + "/account/logoutTime";
    public static String time_Left = antiAddictionService + "/account/timeLeft";
    public static String SMS_CODE = proxyLogin + "/fire-login/api/account/smscode";
    public static String VERIFY_CODE = proxyLogin + "/fire-login/api/account/verifycode";
    public static String VERIFY_USERNAME_V1 = proxyLogin + "/fire-login/api/account/verifyusernamev1";
    public static String RESET_PASSWORD = proxyLogin + "/fire-login/api/account/resetpassword";
    public static String SMS_LOGIN = proxyLogin + "/fire-login/api/account/smslogin";
    public static String REGISTER = proxyLogin + "/fire-login/api/account/register";
    public static String VISIT_LOGIN = proxyLogin + "/fire-login/api/account/visitlogin";
    public static String BIND = proxyLogin + "/fire-login/api/account/bind";
    public static String TOKEN_LOGIN = proxyLogin + "/fire-login/api/account/tokenlogin";
    public static String SHANYAN_V2_LOGIN = proxyLogin + "/fire-login/api/account/shanyanV2login";
    public static String SUSPEN_SWITCH = proxyClient + "/fire-service/data/suspenSwitch";
    public static String UPDATE_USER_INFO = proxyLogin + "/fire-login/api/account/updateUserInfo";
    public static String GET_USER_INFO = proxyLogin + "/fire-login/api/account/getUserInfo";
    /**
     * The gmcc endpoints below all use the client host.
     */
    public static String IMAGE = proxyClient + "/fire-service/gmcc/image";


    public static String SAVE = proxyClient + "/fire-service/gmcc/save";
    public static String ISSUE_PLS = proxyClient + "/fire-service/gmcc/issuePls";
    public static String GM_CC_SUBMIT = proxyClient + "/fire-service/gmcc/gmccSubmit";
    public static String ISSUE_EVALUATE = proxyClient + "/fire-service/gmcc/issueEvaluate";
    /**
     * Sits beside the gmcc endpoints but uses the login host, like the other account calls.
     */
    public static String SAVE_HEAD_IMAGE = proxyLogin + "/fire-login/api/account/saveHeadImage";


    //获取支付订单
    public static String REQUEST_ORDER_ID = proxyPay + "/fire-pay/platform/requestOrderId";
    //查询订单结果
    public static String EXIST_ORDER = proxyPay + "/fire-pay/platform/existOrder";


    //埋点
    public static String TRACK_ACTIVATE = proxyStatistics + "/fire-statistics/api/device/activate";
    //埋点
    public static String TRACK_BOOT = proxyStatistics + "/fire-statistics/api/device/boot";
    //埋点
    public static String TRACK_ROLE_CREATE = proxyStatistics + "/fire-statistics/api/role/create";
    //埋点
    public static String TRACK_ROLE_LOGIN = proxyStatistics + "/fire-statistics/api/role/login";
    //埋点
    public static String TRACK_ROLE_PAY = proxyStatistics + "/fire-statistics/api/role/pay";
    //埋点
    public static String TRACK_REGISTER = proxyStatistics + "/fire-statistics/api/account/register";
    //埋点
    public static String TRACK_LOGIN = proxyStatistics + "/fire-statistics/api/account/login";

    //上传设备id
    public static String UPLOAD_RY_DEVICEID = proxyClient + "/fire-service/ad/addUserDeviceId";

    //社区登录
    public static String COMMUNITY = "https://proxy3sdk.gamesdk.example/fire-3sdk/api/account/login/community";


}
