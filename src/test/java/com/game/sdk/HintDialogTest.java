/*
 * Builds HintDialog through its chained builder calls as a caller would and checks what it shows:
 * builder(2) shows the two-button row and hides the one-button row, and builder(1) does the
 * reverse. Listeners add to taps, so each test sees which button ran its listener and that the
 * click also closed the dialog.
 */
package com.game.sdk;

import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.game.main.AppTestBase;
import com.game.sdk.dialog.HintDialog;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** HintDialog as a caller builds it. */
public class HintDialogTest extends AppTestBase {
    /**
     * A new list for each test, since JUnit makes a new instance per test method.
     */
    private final List<String> taps = new ArrayList<>();

    private String text(Dialog d, String id) {
        return ((TextView) view(d, id)).getText().toString();
    }

    private boolean shown(Dialog d, String id) {
        return view(d, id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void hintDialogShowsTitleMessageAndTwoButtons() {
        new HintDialog(activity).builder(2).setTitle("Update").setMsg("A new version is ready.")
                .setConfirmOnClickListener("Install", v -> taps.add("install"))
                .setReturnOnClickListener("Later", v -> taps.add("later")).show();
        Dialog d = dialog();
        assertTrue(d.isShowing());
        assertEquals("Update", text(d, "game_hint_text_title"));
        assertEquals("A new version is ready.", text(d, "game_hint_text_msg"));
        assertTrue(shown(d, "game_hint_ll_two"));
        assertFalse(shown(d, "game_hint_ll_one"));
        assertEquals("Install", text(d, "game_hint_btn_confirm"));
        assertEquals("Later", text(d, "game_hint_btn_return"));
        click(d, "game_hint_btn_confirm");
        assertEquals(List.of("install"), taps);
        assertFalse(d.isShowing());
    }

    @Test
    public void oneButtonKindBackKeepsItAndTheDefaultReturnCloses() {
        new HintDialog(activity).builder(1).setMsg("Saved.").setOkOnClickListener(v -> taps.add("ok")).show();
        Dialog one = dialog();
        assertTrue(shown(one, "game_hint_ll_one"));
        assertFalse(shown(one, "game_hint_ll_two"));
        // Both key events are sent because a Dialog acts on Back at key up, and only for a key
        // whose down it also received.
        one.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        one.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
        assertTrue("Back does not close it", one.isShowing());
        click(one, "game_hint_btn_ok");
        assertEquals(List.of("ok"), taps);
        assertFalse(one.isShowing());

        // No return listener is set here, so this checks that the return button still closes the
        // dialog by itself.
        new HintDialog(activity).builder(2).setMsg("Quit?").show();
        Dialog two = dialog();
        click(two, "game_hint_btn_return");
        assertFalse(two.isShowing());
    }
}
