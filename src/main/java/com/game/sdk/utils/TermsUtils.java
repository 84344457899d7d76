/*
 * Stores and reads a single boolean, "terms", in the save_terms store through GameSpUtils;
 * getTerms returns false until setTerms has been called.
 */
package com.game.sdk.utils;

import android.content.Context;

import com.game.sdk.external.GamePlatformData;

public class TermsUtils {
    public static void setTerms(Context context, boolean terms) {
        GameSpUtils.put(GamePlatformData.save_terms, context, "terms", terms);
    }

    public static boolean getTerms(Context context) {
        return (boolean) GameSpUtils.get(GamePlatformData.save_terms, context, "terms", false);
    }
}
