/*
 * Checks the launcher's exit dialog: it shows a filled native ad, No and Back only dismiss it, and
 * only Yes finishes the activity. show() opens the dialog, drains the main looper and fails unless
 * the newest dialog is a showing ExitDialog.
 */
package com.renreto.carrom.multiplayer.dialog;

import static com.renreto.carrom.multiplayer.AndroidHarness.idle;
import static com.renreto.carrom.multiplayer.AndroidHarness.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.renreto.carrom.multiplayer.AndroidLauncher;
import com.renreto.carrom.multiplayer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ExitDialogTest {

    private static Dialog show(AndroidLauncher launcher) {
        launcher.showExitDialog();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ExitDialog && dialog.isShowing());
        return dialog;
    }

    @Test
    public void showsTheNativeAdAndLeavesOnlyOnYes() {
        AndroidLauncher launcher = launch();
        Dialog dialog = show(launcher);
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.unifiedAdView).getVisibility());
        // A non-empty headline shows that the native ad's content reached the view.
        assertTrue(((TextView) dialog.findViewById(R.id.ad_headline)).getText().length() > 0);

        dialog.findViewById(R.id.no).performClick();
        assertFalse(dialog.isShowing());
        dialog = show(launcher);
        dialog.onBackPressed();
        assertFalse(dialog.isShowing());
        // Posted work is drained before the check, so a deferred finish would still be caught.
        idle();
        assertFalse(launcher.isFinishing());

        dialog = show(launcher);
        dialog.findViewById(R.id.yes).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertTrue(launcher.isFinishing());
    }
}
