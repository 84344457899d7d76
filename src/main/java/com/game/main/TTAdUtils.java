/*
 * Bridges ad requests from the game's JavaScript side to the ad SDK and reports ad events back to
 * JavaScript. Reward, splash and full-screen video ads are shown by launching the SDK's activities
 * with slot IDs taken from the static `AdCode` fields, all under request code `AdCode.OPENADSDK`.
 * Banner and interstitial ads are loaded here through the single `TTAdNative` created in the
 * constructor, and their listener callbacks send `{"event":...}` JSON to `jsEvent`. `jsEvent`
 * picks a JavaScript callback name, and `send2JS` hands a `javascript:` call to `GameBridge`.
 * `loadBannerAd` depends on `BannerExpressAd` having already cached `mBannerContainer`, and
 * `bannerView` tracks the one banner currently attached.
 */
package com.game.main;

import android.content.Intent;
import android.graphics.Rect;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTBannerAd;
import com.bytedance.sdk.openadsdk.TTInteractionAd;
import com.egret.openadsdk.sdk.AdCode;
import com.egret.openadsdk.sdk.FullScreenVideoActivity;
import com.egret.openadsdk.sdk.RewardVideoActivity;
import com.egret.openadsdk.sdk.SplashActivity;
import com.egret.openadsdk.sdk.TTAdManagerHolder;
import com.egret.openadsdk.sdk.TToast;
import com.game.tools.ActivityTool;
import com.google.gson.JsonObject;

import org.json.JSONException;
import org.json.JSONObject;

public class TTAdUtils {
    /**
     * Lazily created singleton, returned by `getInstance`.
     */
    private static TTAdUtils ttAdUtils;
    private TTAdNative mTTAdNative;
    private FrameLayout mBannerContainer;
    public static MainActivity instance;
    public TTAdUtils() {
        // The ad loader is built once per instance from `ActivityTool`'s context, and all banner
        // and interstitial loads go through it.
        mTTAdNative = TTAdManagerHolder.get().createAdNative(ActivityTool.getContext());
    }

    /**
     * Synchronized so that callers racing on the first access all receive the same instance and
     * the loader is built only once.
     */
    public static synchronized TTAdUtils getInstance() {
        if (ttAdUtils == null) {
            ttAdUtils = new TTAdUtils();
        }
        return ttAdUtils;
    }


    /**
     * 激励视频
     */
    public void RewardVideoAd(String data) {

        // `data` is expected to be JSON with an `adcode` string. A non-empty code is written into
        // the static `AdCode` reward slots, so it also applies to later calls until another code
        // replaces it.
        Intent intent = new Intent(ActivityTool.getContext(), RewardVideoActivity.class);

        LogUtlis.log("==============dataFromJs:" + data);
        JSONObject mJsonObject = null;
        try {
            // The default extras are written inside the try and again in the catch. If parsing
            // fails, or `adcode` is missing (`getString` throws), the intent still carries every
            // extra.
            mJsonObject = new JSONObject(data);
            intent.putExtra("is_horizontal", false);
            intent.putExtra("userID", "user0");
            intent.putExtra("rewardAmount", 1);
            intent.putExtra("rewardName", "金币");
            if (mJsonObject.getString("adcode").isEmpty() || mJsonObject.getString("adcode").equals("")) {
                LogUtlis.log("adcode is null !");
            } else {
                String adcode = mJsonObject.getString("adcode");
                // Both orientation slots get the same code, so the activity uses the JavaScript
                // value whichever orientation it chooses.
                AdCode.reward_horizontal_code = adcode;
                AdCode.reward_vertical_code = adcode;
                LogUtlis.log("set adcode " + AdCode.reward_horizontal_code);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            intent.putExtra("is_horizontal", false);
            intent.putExtra("userID", "user0");
            intent.putExtra("rewardAmount", 1);
            intent.putExtra("rewardName", "金币");
        }
        // These are read after the try, so they hold either the code just set or whatever `AdCode`
        // held before.
        intent.putExtra("horizontal_rit", AdCode.reward_horizontal_code);
        intent.putExtra("vertical_rit", AdCode.reward_vertical_code);
        LogUtlis.log("穿山甲 adcode : " + AdCode.reward_vertical_code);
        // Reward, splash and full-screen launches all use `AdCode.OPENADSDK`, so their results all
        // return to the activity's `onActivityResult` under that single request code.
        ActivityTool.getActivity().startActivityForResult(intent, AdCode.OPENADSDK);
    }


    /**
     * 开屏广告
     */
    public void SplashAd(String data) {
        // `data` is ignored here, and the splash slot always comes from the static
        // `AdCode.splash_code`.
        Intent intent = new Intent(ActivityTool.getContext(), SplashActivity.class);
        intent.putExtra("splash_code", AdCode.splash_code);
        intent.putExtra("is_express", false);
        ActivityTool.getActivity().startActivityForResult(intent, AdCode.OPENADSDK);
    }

    /**
     * 全屏视频广告
     */
    public void FullScreenVideoAd(String data) {
        // The slot IDs are static and cannot be overridden from JavaScript. Only the orientation
        // comes from `data`.
        Intent intent = new Intent(ActivityTool.getContext(), FullScreenVideoActivity.class);
        intent.putExtra("horizontal_rit", AdCode.full_horizontal_code);
        intent.putExtra("vertical_rit", AdCode.full_vertical_code);
        JSONObject mJsonObject = null;
        try {
            mJsonObject = new JSONObject(data);
            // If the JSON is invalid or has no `is_horizontal` boolean, the extra stays unset and
            // the activity is still launched.
            intent.putExtra("is_horizontal", mJsonObject.getBoolean("is_horizontal"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ActivityTool.getActivity().startActivityForResult(intent, AdCode.OPENADSDK);
    }


    /**
     * banner
     */
    public void BannerExpressAd(String data) {
        // The banner slot ID always comes from `AdCode` and is not taken from `data`.
        String codeId = AdCode.banner_code;
        if (mBannerContainer == null) {
            // The activity's content view is cached on first use, and every later banner is added
            // to that same container.
            mBannerContainer = ActivityTool.getActivity().findViewById(android.R.id.content);
        }
        try {
            // `data` needs `is_top`, `width` and `height`. If any is missing or of the wrong type,
            // no ad is requested and only a stack trace is printed.
            JSONObject mJsonObject = new JSONObject(data);
            Boolean is_top = mJsonObject.getBoolean("is_top");
            int width = mJsonObject.getInt("width");
            int height = mJsonObject.getInt("height");
            loadBannerAd(codeId, is_top, width, height);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 插屏广告
     */
    public void InteractionAd(String data) {
        String codeId = AdCode.interaction_code;
        try {
            JSONObject mJsonObject = new JSONObject(data);
            int width = mJsonObject.getInt("width");
            int height = mJsonObject.getInt("height");
            loadInteractionAd(codeId, width, height);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * The banner view currently added to `mBannerContainer`. Callbacks use it to remove the old
     * banner before adding a new one.
     */
    View bannerView;

    /**
     * `width` and `height` are the requested size in dp. They also fix the aspect ratio used when
     * laying the banner out at full screen width.
     */
    public void loadBannerAd(String codeId, final boolean is_top, final int width, final int height) {
        //step3:创建广告请求参数AdSlot,具体参数含义参考文档

        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId) //广告位id
                .setSupportDeepLink(true)
                .setImageAcceptedSize(width, height)//期望模板广告view的size,单位dp
                .build();
        //step4:加载广告
        mTTAdNative.loadBannerAd(adSlot, new TTAdNative.BannerAdListener() {
            // A failed load removes any banner still shown and notifies JavaScript with
            // `{"event":"onError"}`.
            @Override
            public void onError(int code, String message) {
                TToast.show(ActivityTool.getContext(), "load error : " + code + ", " + message);
                if (bannerView != null) {
                    mBannerContainer.removeView(bannerView);
                }
                JsonObject mJsonObject = new JsonObject();
                mJsonObject.addProperty("event", "onError");
                jsEvent(AdCode.BannerExpressAd, mJsonObject.toString());

            }

            @Override
            public void onBannerAdLoad(final TTBannerAd ad) {
                // A null ad returns silently, and no event is sent to JavaScript.
                if (ad == null) {
                    return;
                }
                //移除到最后，移除马上展示新一轮的广告
                if (bannerView != null) {
                    // The old banner is removed only now, once the new one has loaded, so only one
                    // banner is ever attached.
                    mBannerContainer.removeView(bannerView);
                    bannerView = null;
                }
                bannerView = ad.getBannerView();
                if (bannerView == null) {
                    return;
                }
                //banner最佳尺寸（单位dp） 确保高宽比正确，动态设置banner的实际宽高 （动态计算banner的高 = 屏幕宽度 *（ height / width））因为可能造成广告的高度和自定义的高度不一样
                Rect mRect = new Rect();
                // The width of the visible window frame, in pixels, becomes the banner's width.
                ActivityTool.getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(mRect);
                // The height keeps the requested ratio. For example, with width 600, height 90 and
                // a 1080 px frame: 90/600 = 0.15, and 0.15 × 1080 = 162 px.
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(mRect.width(), (int) (((double) height / width) * mRect.width()));
                // When `is_top` is false the banner is pinned to the bottom of the container,
                // otherwise to the top.
                if (!is_top) {
                    layoutParams.gravity = Gravity.BOTTOM;
                } else {
                    layoutParams.gravity = Gravity.TOP;
                }
                bannerView.setLayoutParams(layoutParams);
                //设置轮播间隔
                ad.setSlideIntervalTime(30 * 1000);
                // The view is added only after its layout params are set, so it first appears at
                // its final size and position.
                mBannerContainer.addView(bannerView);
                //设置广告互动监听回调
                ad.setBannerInteractionListener(new TTBannerAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        // Clicks and impressions are both forwarded to JavaScript under the banner
                        // callback name.
                        TToast.show(ActivityTool.getContext(), "广告被点击");
                        JsonObject mJsonObject = new JsonObject();
                        mJsonObject.addProperty("event", "onAdClicked");
                        jsEvent(AdCode.BannerExpressAd, mJsonObject.toString());
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        TToast.show(ActivityTool.getContext(), "广告展示");
                        JsonObject mJsonObject = new JsonObject();
                        mJsonObject.addProperty("event", "onAdShow");
                        jsEvent(AdCode.BannerExpressAd, mJsonObject.toString());
                    }
                });
                //设置dislike监听回调
                ad.setShowDislikeIcon(new TTAdDislike.DislikeInteractionCallback() {
                    @Override
                    public void onSelected(int position, String value, boolean enforce) {
                        // The dislike reason text is sent in the event's `value` field, and the
                        // banner is then removed and `bannerView` cleared.
                        TToast.show(ActivityTool.getContext(), "点击 " + value);
                        JsonObject mJsonObject = new JsonObject();
                        mJsonObject.addProperty("event", "onSelected");
                        mJsonObject.addProperty("value", value);
                        jsEvent(AdCode.BannerExpressAd, mJsonObject.toString());
                        //用户选择不喜欢原因后，移除广告展示
                        if (bannerView != null) {
                            mBannerContainer.removeView(bannerView);
                            bannerView = null;
                        }
                    }

                    @Override
                    public void onCancel() {
                        // Cancelling the dislike dialog only notifies JavaScript, and the banner
                        // stays in place.
                        TToast.show(ActivityTool.getContext(), "点击取消 ");
                        JsonObject mJsonObject = new JsonObject();
                        mJsonObject.addProperty("event", "onCancel");
                        jsEvent(AdCode.BannerExpressAd, mJsonObject.toString());
                    }

                    // This callback sends no event.
                    @Override
                    public void onShow() {

                    }
                });
            }
        });

    }

    /**
     * 加载插屏广告
     */
    public void loadInteractionAd(String codeId, final int width, final int height) {
        //step3:创建广告请求参数AdSlot,具体参数含义参考文档
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                //模板广告需要设置期望个性化模板广告的大小,单位dp,代表广告位的排版大小,非广告的最终大小
                .setImageAcceptedSize(width, height)
                .build();
        //step4:请求广告，调用插屏广告异步请求接口
        mTTAdNative.loadInteractionAd(adSlot, new TTAdNative.InteractionAdListener() {
            // Interstitial load errors reach JavaScript as `{"event":"onError"}` under the
            // interstitial callback name.
            @Override
            public void onError(int code, String message) {
                TToast.show(ActivityTool.getActivity().getApplicationContext(),
                        "code: " + code + "  message: " + message);
                JsonObject mJsonObject = new JsonObject();
                mJsonObject.addProperty("event", "onError");
                jsEvent(AdCode.InteractionAd, mJsonObject.toString());
            }

            @Override
            public void onInteractionAdLoad(TTInteractionAd ttInteractionAd) {
                // The toast shows the ad's interaction type.
                TToast.show(ActivityTool.getActivity().getApplicationContext(),
                        "type:  " + ttInteractionAd.getInteractionType());
                //step5:设置广告互动监听回调
                ttInteractionAd.setAdInteractionListener(new TTInteractionAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked() {
                        // The click, show and dismiss callbacks each send their own event name to
                        // JavaScript.
                        Log.d("GAME_LOG", "被点击");
                        TToast.show(ActivityTool.getContext(), "广告被点击");
                        JsonObject mJsonObject = new JsonObject();
                        mJsonObject.addProperty("event", "onAdClicked");
                        jsEvent(AdCode.InteractionAd, mJsonObject.toString());
                    }

                    @Override
                    public void onAdShow() {
                        Log.d("GAME_LOG", "被展示");
                        TToast.show(ActivityTool.getContext(), "广告被展示");
                        JsonObject mJsonObject = new JsonObject();
                        mJsonObject.addProperty("event", "onAdShow");
                        jsEvent(AdCode.InteractionAd, mJsonObject.toString());
                    }

                    @Override
                    public void onAdDismiss() {
                        Log.d("GAME_LOG", "插屏广告消失");
                        TToast.show(ActivityTool.getContext(), "广告消失");
                        JsonObject mJsonObject = new JsonObject();
                        mJsonObject.addProperty("event", "onAdDismiss");
                        jsEvent(AdCode.InteractionAd, mJsonObject.toString());
                    }
                });
                // The ad is shown as soon as it loads. The listener is attached first, so
                // `onAdShow` is not missed.
                ttInteractionAd.showInteractionAd(ActivityTool.getActivity());
            }
        });
    }

    /**
     * Maps an ad type code to a JavaScript function name. For example, `BannerExpressAd` with
     * `{"event":"onAdShow"}` becomes `javascript:OnBannerExpressAdBack({"event":"onAdShow"})`.
     */
    public void jsEvent(int adcode, String data) {
        // An unrecognised code leaves the name empty, giving `javascript:(data)`.
        String func = "";
        if (adcode == AdCode.RewardVideoAd) {
            func = "OnRewardVideoAdBack";
        } else if (adcode == AdCode.SplashAd) {
            func = "OnSplashAdBack";
        } else if (adcode == AdCode.FullScreenVideoAd) {
            func = "OnFullScreenVideoAdBack";
        } else if (adcode == AdCode.BannerExpressAd) {
            func = "OnBannerExpressAdBack";
        } else if (adcode == AdCode.InteractionAd) {
            func = "OnInteractionAdBack";

        }
        send2JS(func, data);
    }

    public void send2JS(final String func, final String data) {
        // `data` is inserted as raw text between the parentheses, so it must already be a valid
        // JavaScript expression, such as a JSON string.
        GameBridge.onAndroidToJs("javascript:" + func + "(" + data + ")");
    }
}
