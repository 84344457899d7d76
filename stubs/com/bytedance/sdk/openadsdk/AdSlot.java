/*
 * Stand-in for the Pangle (ByteDance) ad SDK: an ad request, the code id and the size in dp the ad
 * is shown at.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class AdSlot {
    String codeId;
    int width;
    int height;

    static int px(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static class Builder {
        private final AdSlot mSlot = new AdSlot();

        public Builder setCodeId(String codeId) {
            mSlot.codeId = codeId;
            return this;
        }

        // The plain ads open no deep link.
        public Builder setSupportDeepLink(boolean support) {
            return this;
        }

        public Builder setImageAcceptedSize(int width, int height) {
            mSlot.width = width;
            mSlot.height = height;
            return this;
        }

        public AdSlot build() {
            return mSlot;
        }
    }
}
