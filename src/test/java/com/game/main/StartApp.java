package com.game.main;

import android.app.Dialog;
import android.widget.TextView;

import com.game.sdk.utils.GameGetIDUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertTrue;

/**
 * The start: the stand-in server on the configured port, then MainActivity launched as the Android host
 * launches it; prints what the app shows. `mvn -q test -Dtest=StartApp`.
 */
public class StartApp extends AppTestBase {
    @Test
    public void start() {
        Dialog terms = ShadowDialog.getLatestDialog();
        assertTrue("the terms dialog is showing", terms != null && terms.isShowing());
        TextView text = terms.findViewById(GameGetIDUtils.getId(activity, "game_terms_text_msg"));
        System.out.println("MainActivity started; the stand-in server listens on its configured port.");
        System.out.println("Splash showing: " + (activity.splash.getVisibility() == android.view.View.VISIBLE)
                + "; loading dialog showing: " + activity.loadingDialog.isShowing());
        System.out.println("Terms dialog showing: " + (text == null ? "yes" : text.getText()));
        acceptTerms();
        System.out.println("After OK, the WebView loads: " + lastUrl());
    }
}
