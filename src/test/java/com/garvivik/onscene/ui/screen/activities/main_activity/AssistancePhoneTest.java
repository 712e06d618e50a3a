/*
 * Checks the toolbar phone button against the assistance number that the server seeds for the
 * signed-in user's country. It also checks that the provider drops a number once the server stops
 * listing it and the stored list has expired. Both tests sign in and wait for the phone view to
 * become visible before they use it.
 */
package com.garvivik.onscene.ui.screen.activities.main_activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.garvivik.onscene.R;
import com.garvivik.onscene.data.providers.AssistanceNumberProvider;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import app.storage.RealmStore;

import testsupport.StandInTest;

@RunWith(RobolectricTestRunner.class)
public class AssistancePhoneTest extends StandInTest {

    @Test
    public void thePhoneButtonDialsTheAssistanceNumberOfTheUsersCountry() throws Exception {
        MainActivity activity = signIn("anna.berg", "anna-pass");
        View phone = activity.findViewById(R.id.toolbarNavigationSmall);
        await(() -> phone.getVisibility() == View.VISIBLE);

        // cancelled: nothing is dialled
        phone.performClick();
        // The click opens a confirmation dialog whose message is the string resource formatted
        // with the number, spaces included.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.cases_activity_dialog_phone_message, "+46 8 555 100 00"),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(Dialog.BUTTON_NEGATIVE).performClick();
        // Idling the main looper runs the work that the click posted, so a null next activity
        // means cancelling started nothing, not that nothing has run yet.
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(activity).getNextStartedActivity());

        phone.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dialog shows the number with spaces, but the tel: URI carries it with the spaces
        // removed.
        assertEquals("tel:+46855510000", dial.getDataString());
    }

    @Test
    public void numbersTheBackendNoLongerListsAreGoneAfterTheDailyRefresh() throws Exception {
        MainActivity activity = signIn("anna.berg", "anna-pass");
        View phone = activity.findViewById(R.id.toolbarNavigationSmall);
        await(() -> phone.getVisibility() == View.VISIBLE);
        // The seed object is read by reflection from the server's private field and changed under
        // the server's lock. Replacing assistanceNumbers with an empty array makes later answers
        // list no numbers.
        synchronized (server) {
            ((JsonObject) ReflectionHelpers.getField(server, "seed")).add("assistanceNumbers", new JsonArray());
        }

        // a day later the list is asked for again, as the case list does
        RealmStore.getInstance().expire("{path}Contacts/AssistanceNumbers");
        // Expiring the stored entry for this path lets the fetch below reach the server instead of
        // reusing what sign-in stored.
        Answer<Object> numbers = new Answer<>();
        AssistanceNumberProvider.getInstance().fetchAssistanceNumbers(numbers);
        numbers.await();
        // hasPhoneNumber is false only if the emptied answer has replaced the number that was
        // stored at sign-in.
        assertFalse(AssistanceNumberProvider.getInstance().hasPhoneNumber());
    }
}
