/*
 * Routes the main screen at startup. When the model reports a login, navigate shows the refreshed
 * profile, sends the user once to the location permission screen if needed, and otherwise lets the
 * cached workshop pick archive, cases or the no-workshop screen. When logged out, it opens login
 * and, if no locale is stored, the language screen. The open methods wrap router calls with fixed
 * screen tags. The constructor installs a DefaultMainModel, which subclasses may replace through
 * setModel.
 */
package com.garvivik.onscene.ui.screen.activities.main_activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

import app.model.User;
import app.model.Workshop;
import app.storage.ProviderSettings;
import app.storage.SharedPrefsStore;

import com.garvivik.onscene.app.App;
import com.garvivik.onscene.data.events.EventManager;
import com.garvivik.onscene.data.providers.ProviderCallback;
import com.garvivik.onscene.data.providers.UserDataProvider;
import com.garvivik.onscene.ui.screen.base.BasePresenter;
import com.garvivik.onscene.ui.screen.base.PresenterContract;
import com.garvivik.onscene.ui.screen.base.ScreenView;
import com.garvivik.onscene.utils.CrashlyticsLogger;

import java.util.Objects;

public class BaseMainPresenter<V extends ScreenView, I extends MainModel> extends BasePresenter<V, I> implements PresenterContract<V, I> {

    /**
     * Preference key set to true when navigate first sends the user to the permission screen;
     * while it is true, the location check is skipped.
     */
    public static final String CHECK_ASK_LOCATION_PERMISSION = "KEY_CHECK_ASK_LOCATION_PERMISSION";

    protected BaseMainPresenter() {
        // The cast is unchecked, so a subclass whose model type needs more than MainModel must
        // call setModel again in its own constructor, as MainPresenter does.
        setModel((I) new DefaultMainModel());
    }


    public void openArchive() {
        getRouter().navigateTo("ARCHIVE");
    }

    public void openCases() {
        getRouter().navigateTo("CASES");
        // Entering cases also starts the event service, passing true.
        EventManager.getInstance().startEventService(true);
    }

    public void openLogin() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("toolbarShow", false);
        // Uses popToAndReplace rather than navigateTo, with toolbarShow set to false in the
        // arguments.
        getRouter().popToAndReplace("LOGIN", bundle);
    }

    public void openNoWorkshopSelected() {
        getRouter().navigateTo("NO_WORKSHOP_SELECTED");
    }

    public void askPermissions() {
        getRouter().navigateTo("ASK_PERMISSIONS");
    }

    /**
     * Navegar
     */
    public void navigate(final String tag) {
        CrashlyticsLogger.logStackTrace();

        if (getModel().isLoggedIn()) {

            // The profile refresh starts before the permission check, so showUser still runs when
            // the method returns early to ask for permissions; a result or cached value that is
            // not a User is shown as null.
            UserDataProvider.getInstance().refreshProfile(new ProviderCallback() {
                @Override
                public void onResult(Object result) {
                    getView().showUser(result instanceof User ? (User) result : null);
                }

                @Override
                public void onCached(Object cached) {
                    getView().showUser(cached instanceof User ? (User) cached : null);
                }

                @Override
                public void onError(String message) {

                }

                @Override
                public void onPending(Object pending) {

                }
            });

            // Example: on the first logged-in call without the permission, this sets the flag,
            // opens ASK_PERMISSIONS and returns without loading the workshop, and a later call
            // skips this block and routes by workshop. If the permission is already granted, the
            // flag stays false and is checked again on the next call.
            if (!SharedPrefsStore.getBoolean(CHECK_ASK_LOCATION_PERMISSION, false)) {
                if (ContextCompat.checkSelfPermission(Objects.requireNonNull(App.getInstance().getApplicationContext()), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    SharedPrefsStore.putValue(CHECK_ASK_LOCATION_PERMISSION, true);
                    askPermissions();
                    return;
                }
            }

            // Only the cached workshop decides the route. An unknown tag falls back to cases, and
            // any non-Workshop value opens the no-workshop screen.
            getModel().loadWorkshop(new ProviderCallback() {
                @Override
                public void onResult(Object result) {

                }

                @Override
                public void onCached(Object cached) {
                    if (cached instanceof Workshop) {
                        switch (tag) {
                            case "ARCHIVE":
                                openArchive();
                                break;
                            case "CASES":
                            default:
                                openCases();
                                break;
                        }

                    } else {
                        openNoWorkshopSelected();
                    }
                }

                @Override
                public void onError(String message) {
                }

                @Override
                public void onPending(Object pending) {

                }
            });
        } else {
            openLogin();
            // The language screen is requested after login has been opened, so both are routed in
            // one call.
            openLanguageIfNeeded();
        }
    }

    public void openLanguageIfNeeded() {
        String localeCode = ProviderSettings.getString("LOCALE_CODE", "");
        // A missing setting reads as the default empty string, so the language screen opens on
        // each logged-out navigate until a locale code is stored.
        if (localeCode.isEmpty()) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("toolbarShow", false);
            bundle.putBoolean("calledFromLogin", true);
            getRouter().show("LANGUAGE", bundle);
        }
    }
}
