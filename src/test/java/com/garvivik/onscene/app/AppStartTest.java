/*
 * Checks which screen the main activity lands on at start: sign-in for a new install, the case
 * list for a signed-in user with a workshop, and the no-workshop screen for one without. It also
 * starts a BaseActivity subclass whose layout lacks the side menu and checks that it reaches the
 * resumed state. Screens are told apart by their fragment tags, which the StandInTest helpers
 * read.
 */
package com.garvivik.onscene.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;

import com.garvivik.onscene.R;
import com.garvivik.onscene.data.providers.CaseProvider;
import com.garvivik.onscene.ui.screen.activities.main_activity.MainActivity;
import com.garvivik.onscene.ui.screen.base.BaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.login.LoginFragment;
import app.model.User;
import testsupport.StandInTest;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest extends StandInTest {

    @Test
    public void newInstallStartsOnTheSignInScreen() {
        // The Robolectric application and App.getInstance must be the same object, so the app's
        // singletons run on this test's context.
        assertSame(RuntimeEnvironment.getApplication(), App.getInstance());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs pending main-looper work so the first fragment transaction is committed before the
        // lookup.
        ShadowLooper.idleMainLooper();
        Fragment login = activity.getSupportFragmentManager().findFragmentByTag("LOGIN");
        assertNotNull(login);
        assertTrue(login instanceof LoginFragment);
        assertTrue(login.isVisible());
    }

    @Test
    public void signedInUserWithAWorkshopRestartsOnTheCaseList() throws Exception {
        signIn("anna.berg", "anna-pass");
        // Waits until CaseProvider holds the case list before restarting, so the restart finds it.
        await(() -> CaseProvider.getInstance().findCaseByEntryId("E-100102") != null);

        assertEquals("CASES", currentTag(restartApp()));
    }

    @Test
    public void signedInUserWithoutAWorkshopRestartsOnTheNoWorkshopScreen() throws Exception {
        signIn("jonas.meyer", "jonas-pass");

        assertEquals("NO_WORKSHOP_SELECTED", currentTag(restartApp()));
    }

    @Test
    public void anActivityWithoutTheSideMenuStarts() {
        MenulessActivity activity = Robolectric.buildActivity(MenulessActivity.class).setup().get();
        assertEquals(Lifecycle.State.RESUMED, activity.getLifecycle().getCurrentState());
    }

    /** A screen whose layout has none of the side menu's views. */
    public static class MenulessActivity extends BaseActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // setContentView comes before bindViews so there is a layout to bind against; the test
            // passes only if binding copes with the menu views being absent.
            setContentView(R.layout.fragment_no_workout_selected);
            bindViews(this);
        }

        /**
         * Left empty, since this layout has no view that shows the user.
         */
        @Override
        public void showUser(User user) {
        }
    }
}
