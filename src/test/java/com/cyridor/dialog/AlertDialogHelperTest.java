package com.cyridor.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AlertDialogHelperTest {

    private final List<Object> confirmed = new ArrayList<>();
    private AlertDialogHelper helper;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        helper = new AlertDialogHelper(activity);
    }

    private AlertDialog show(Object tag) {
        helper.showDialog(android.R.drawable.ic_dialog_alert, android.R.string.dialog_alert_title,
                android.R.string.ok, android.R.string.cancel, confirmed::add, tag);
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void okHandsTheTagToTheListener() {
        AlertDialog dialog = show("ride-7");
        assertTrue(dialog.isShowing());
        assertEquals("Attention", shadowOf(dialog).getTitle().toString());
        assertEquals(android.R.drawable.ic_dialog_alert, shadowOf(dialog).getIconId());

        click(dialog, DialogInterface.BUTTON_POSITIVE);

        assertEquals(List.of("ride-7"), confirmed);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void keepsOneDialogAndCancelOrDismissCloseWithoutConfirming() {
        AlertDialog first = show("a");
        AlertDialog second = show("b");
        assertFalse(first.isShowing());
        assertTrue(second.isShowing());

        click(second, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(second.isShowing());

        AlertDialog third = show("c");
        helper.dismiss();
        assertFalse(third.isShowing());
        assertTrue(confirmed.isEmpty());
    }
}
