/*
 * Validates text typed into input fields: email form by the platform's email pattern, and
 * digits-only content.
 */
package com.game.sdk.utils;

import android.util.Patterns;

public class GameEditTextUtils {

    public static boolean isEmail(String text) {
        return Patterns.EMAIL_ADDRESS.matcher(text).matches();
    }

    /**
     * Digits 0-9 only, at least one.
     */
    public static boolean isNumeric(String text) {
        return text.matches("[0-9]+");
    }
}
