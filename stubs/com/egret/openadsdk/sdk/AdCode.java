/*
 * Stand-in for the Egret ad glue (openadsdk): the ad code ids, the request code the ad activities are
 * started with, and the ad kinds the results are reported under.
 */
package com.egret.openadsdk.sdk;

public class AdCode {
    // Ad code ids; the page may replace the reward ones.
    public static String reward_horizontal_code = "reward_horizontal";
    public static String reward_vertical_code = "reward_vertical";
    public static String splash_code = "splash";
    public static String full_horizontal_code = "full_horizontal";
    public static String full_vertical_code = "full_vertical";
    public static String banner_code = "banner";
    public static String interaction_code = "interaction";

    public static final int OPENADSDK = 7000;

    public static final int RewardVideoAd = 1;
    public static final int SplashAd = 2;
    public static final int FullScreenVideoAd = 3;
    public static final int BannerExpressAd = 4;
    public static final int InteractionAd = 5;
}
