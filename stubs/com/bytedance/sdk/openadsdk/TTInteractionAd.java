/*
 * Stand-in for the Pangle (ByteDance) ad SDK: an interstitial ad, shown as a plain Dialog holding a
 * coloured View sized from the ad request. Showing it reports onAdShow, a tap on the view
 * onAdClicked, closing the dialog (back or a touch outside) onAdDismiss.
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

public class TTInteractionAd {
    private static final int AD_COLOR = Color.rgb(0x2E, 0x8B, 0x57);

    private final AdSlot mAdSlot;
    private AdInteractionListener mListener;

    TTInteractionAd(AdSlot adSlot) {
        mAdSlot = adSlot;
    }

    /**
     * This stub always returns INTERACTION_NONE, whereas the Pangle SDK reports the loaded ad's
     * own interaction type, such as opening a browser, a landing page or a download.
     */
    public int getInteractionType() {
        return TTAdNative.INTERACTION_NONE;
    }

    public void setAdInteractionListener(AdInteractionListener listener) {
        mListener = listener;
    }

    public void showInteractionAd(Activity activity) {
        View adView = new View(activity);
        adView.setBackgroundColor(AD_COLOR);
        adView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onAdClicked();
                }
            }
        });
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(adView, new ViewGroup.LayoutParams(AdSlot.px(activity, mAdSlot.width),
                AdSlot.px(activity, mAdSlot.height)));
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                if (mListener != null) {
                    mListener.onAdShow();
                }
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (mListener != null) {
                    mListener.onAdDismiss();
                }
            }
        });
        dialog.show();
    }

    public interface AdInteractionListener {
        void onAdClicked();

        void onAdShow();

        void onAdDismiss();
    }
}
