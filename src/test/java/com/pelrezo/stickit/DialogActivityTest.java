/*
 * Checks that DialogActivity shows its intent's text and title in an alert dialog, and that the
 * activity finishes when the dialog is answered or cancelled.
 */
package com.pelrezo.stickit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class DialogActivityTest {
    @Test
    public void showsTheMessageUnderTheAppNameAndOkFinishes() {
        DialogActivity activity = Robolectric.buildActivity(DialogActivity.class,
                new Intent().putExtra(Intent.EXTRA_TEXT, "Hello")).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // With no EXTRA_TITLE in the intent, the title is the app name.
        assertEquals("StickIt", shadowOf(dialog).getTitle());
        assertEquals("Hello", shadowOf(dialog).getMessage());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work the click posted before finishing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backFinishesAndAGivenTitleIsShown() {
        DialogActivity activity = Robolectric.buildActivity(DialogActivity.class,
                new Intent().putExtra(Intent.EXTRA_TITLE, "Note")).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Note", shadowOf(dialog).getTitle());
        // cancel stands in for the back key and must finish the activity just as the OK button
        // does.
        dialog.cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
