/*
 * Robolectric tests of MainActivity's dialogs: the about dialog's message and its three buttons,
 * the rate prompt that appears from the second launch until the user rates, and the banner being
 * hidden after an ad fails to load. Each launch builds a fresh activity, and the assertions read
 * the latest shown dialog and the next started activity intent.
 */
package com.almeza.app;

import static android.content.DialogInterface.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    private static MainActivity launch() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Returns null when no dialog has been shown or the latest one is dismissed, so
     * assertNull(shown()) checks that no dialog is on screen.
     */
    private static AlertDialog shown() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? (AlertDialog) d : null;
    }

    private static void click(AlertDialog d, int button) {
        d.getButton(button).performClick();
        // Idling the main looper runs the dismissal queued by the click before the assertion
        // checks it.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(d.isShowing());
    }

    private static String started(MainActivity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        return i.getDataString();
    }

    private static AlertDialog about(MainActivity a) {
        // The looper is idled after the click so the about dialog is on screen before shown()
        // reads it.
        a.findViewById(android.R.id.button1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shown();
    }

    @Test
    public void aboutShowsTheVersionAndItsButtonsWork() {
        MainActivity a = launch();
        AlertDialog d = about(a);
        assertEquals(a.getString(R.string.about_content, "1.0"), shadowOf(d).getMessage().toString());
        click(d, BUTTON_NEUTRAL);
        assertEquals("market://details?id=com.almeza.app", started(a));
        click(about(a), BUTTON_NEGATIVE);
        assertEquals("https://androidping.almeza.com/", started(a));
        click(about(a), BUTTON_POSITIVE);
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void rateIsPromptedFromTheSecondLaunchUntilRated() {
        // The first launch counts as 1 and shows no prompt; the second launch shows it.
        launch();
        assertNull(shown());
        MainActivity a = launch();
        AlertDialog d = shown();
        assertEquals(a.getString(R.string.rate_message), shadowOf(d).getMessage().toString());
        // The neutral button defers: it opens nothing, and the next launch prompts again.
        click(d, BUTTON_NEUTRAL);
        assertNull(shadowOf(a).getNextStartedActivity());
        a = launch();
        click(shown(), BUTTON_POSITIVE);
        assertEquals("market://details?id=com.almeza.app", started(a));
        launch();
        assertNull(shown());
    }

    @Test
    public void failedAdLoadHidesTheBanner() {
        assertEquals(View.GONE, launch().findViewById(R.id.adView).getVisibility());
    }
}
