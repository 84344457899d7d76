/*
 * Holds the account login, token login and payment order endpoints, all built by appending paths
 * to one private base address.
 */
package com.game.mix.sdk.define;

public class GlobalDefine {

    private static String proxy3sdk = "https://proxy3sdk.gamesdk.example";

    //登录地址
    public static String jh_login_url = proxy3sdk + "/fire-3sdk/api/account/login";
    //token登录地址
    public static String jh_token_login_url = proxy3sdk + "/fire-3sdk/api/account/tokenLogin";
    //支付创建订单地址
    public static String jh_pay_url =  proxy3sdk + "/fire-3sdk/payment/create";

}
