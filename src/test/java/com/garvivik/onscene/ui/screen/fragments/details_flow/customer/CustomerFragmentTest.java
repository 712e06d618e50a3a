/*
 * Opens a case's customer screen and checks the driver name and phone number it shows. It also
 * checks that the phone button asks for confirmation before dialling: cancelling starts nothing,
 * while confirming starts a dial intent carrying the number.
 */
package com.garvivik.onscene.ui.screen.fragments.details_flow.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.garvivik.onscene.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import testsupport.CaseFlowTest;

@RunWith(RobolectricTestRunner.class)
public class CustomerFragmentTest extends CaseFlowTest {

    @Test
    public void showsTheDriverAndDialsAfterConfirming() throws Exception {
        openCase();
        tapRow(R.id.detailsList, "Customer");
        await(() -> "CASE_DETAILS_CUSTOMER".equals(currentTag(activity)) && text(R.id.phoneNumber).startsWith("+46"));
        assertEquals("Lena Ek (SE)", text(R.id.driverName));
        assertEquals("+46 70 555 01 02", text(R.id.phoneNumber));

        activity.findViewById(R.id.phoneButton).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Call +46 70 555 01 02?", ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
        // Cancelling must close the dialog and start no activity.
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Runs pending main-thread work, so the dismissal and any activity start have happened
        // before the checks.
        ShadowLooper.idleMainLooper();
        assertFalse(confirm.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());

        activity.findViewById(R.id.phoneButton).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent dial = shadowOf(activity).getNextStartedActivity();
        // ACTION_DIAL opens the dialler with the number filled in; it does not place the call.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The number goes into the tel: URI exactly as displayed, spaces included.
        assertEquals("tel:+46 70 555 01 02", dial.getData().toString());
    }
}
