/*
 * Stand-in for the Pangle (ByteDance) ad SDK: a banner ad whose view is a plain coloured View sized
 * from the ad request. Showing it reports onAdShow, a tap onAdClicked; a long press opens the
 * dislike choice.
 */
package com.bytedance.sdk.openadsdk;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

public class TTBannerAd {
    private static final int BANNER_COLOR = Color.rgb(0x3F, 0x7F, 0xBF);
    private static final String[] DISLIKE_REASONS = {"不感兴趣"};

    private final View mView;
    private AdInteractionListener mListener;
    private TTAdDislike.DislikeInteractionCallback mDislikeCallback;

    TTBannerAd(Context context, AdSlot adSlot) {
        mView = new View(context);
        mView.setBackgroundColor(BANNER_COLOR);
        mView.setLayoutParams(new ViewGroup.LayoutParams(AdSlot.px(context, adSlot.width),
                AdSlot.px(context, adSlot.height)));
        mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onAdClicked(v, TTAdNative.INTERACTION_NONE);
                }
            }
        });
        mView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mDislikeCallback == null) {
                    return false;
                }
                showDislike(mDislikeCallback);
                return true;
            }
        });
        mView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(final View v) {
                // Posted: the listener is usually set right after the view is added.
                v.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mListener != null) {
                            mListener.onAdShow(v, TTAdNative.INTERACTION_NONE);
                        }
                    }
                });
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    public View getBannerView() {
        return mView;
    }

    // One plain ad per banner: there is nothing to slide to.
    public void setSlideIntervalTime(int intervalMillis) {
    }

    public void setBannerInteractionListener(AdInteractionListener listener) {
        mListener = listener;
    }

    /**
     * This stub draws no dislike icon; the callback is reached only by a long press on the banner
     * view, whereas the SDK's banner shows a dislike icon on the ad once this is set.
     */
    public void setShowDislikeIcon(TTAdDislike.DislikeInteractionCallback callback) {
        mDislikeCallback = callback;
    }

    private void showDislike(final TTAdDislike.DislikeInteractionCallback callback) {
        AlertDialog dialog = new AlertDialog.Builder(mView.getContext())
                .setItems(DISLIKE_REASONS, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onSelected(which, DISLIKE_REASONS[which], false);
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        callback.onCancel();
                    }
                })
                .create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                callback.onShow();
            }
        });
        dialog.show();
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);
    }
}
