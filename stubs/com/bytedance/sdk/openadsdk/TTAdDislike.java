/*
 * Stand-in for the Pangle (ByteDance) ad SDK: the callback of the "dislike" choice shown for an ad.
 */
package com.bytedance.sdk.openadsdk;

public interface TTAdDislike {
    interface DislikeInteractionCallback {
        void onSelected(int position, String value, boolean enforce);

        void onCancel();

        void onShow();
    }
}
