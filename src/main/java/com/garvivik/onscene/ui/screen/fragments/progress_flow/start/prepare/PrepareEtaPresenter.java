/*
 * Presenter behind PrepareEtaFragment. It loads the case, posts ETA and status events through a
 * PrepareEtaModelImpl made in its constructor, and routes to the next screen. postEta redraws the
 * view with the returned case. A successful postEvent clears the stored mileage value and, if the
 * view is still shown, chooses between the manual and automatic start screens. Every post error is
 * shown on the view and followed by hideLoading so the buttons recover. Cached and pending replies
 * are only logged.
 */
package com.garvivik.onscene.ui.screen.fragments.progress_flow.start.prepare;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

import app.storage.ProviderSettings;

import com.garvivik.onscene.R;
import com.garvivik.onscene.app.App;
import com.garvivik.onscene.data.providers.ProviderCallback;
import com.garvivik.onscene.model.cases.Case;
import com.garvivik.onscene.model.cases.Event;
import com.garvivik.onscene.ui.screen.base.BasePresenter;
import com.garvivik.onscene.ui.screen.fragments.progress_flow.technician_status.TechnicianStatusFragment;
import com.garvivik.onscene.utils.CrashlyticsLogger;
import com.garvivik.onscene.utils.DateUtils;
import com.garvivik.onscene.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PrepareEtaPresenter<V extends PrepareView, I extends PrepareEtaModel>
    extends BasePresenter<V, I>
    implements PreparePresenter<V, I>
{
    /**
     * Package-private constructor; the model is fixed here rather than passed in.
     */
    PrepareEtaPresenter()
    {
        setModel((I)new PrepareEtaModelImpl());
    }

    /**
     * Both cached and fresh results are rendered, and errors are only logged.
     */
    @Override
    public void loadCase(String caseId)
    {
        CrashlyticsLogger.logValue(caseId);
        getModel().loadCase(caseId, new ProviderCallback()
        {
            @Override
            public void onError(String message)
            {
                CrashlyticsLogger.logValue(message);
            }

            @Override
            public void onResult(Object response)
            {
                CrashlyticsLogger.logStackTrace();
                updateCaseView(response);
            }

            @Override
            public void onCached(Object response)
            {
                CrashlyticsLogger.logStackTrace();
                updateCaseView(response);
            }

            @Override
            public void onPending(Object response)
            {
                CrashlyticsLogger.logStackTrace();
            }
        });
    }

    @Override
    public void openManualLocation(String caseId)
    {
        CrashlyticsLogger.logValue(caseId);
        Bundle args = new Bundle();
        args.putString("id", caseId);
        args.putString("toolbarTitle", ResourceUtils.getString(R.string.progress_eta_manual_toolbar_title));
        getRouter().show("CASE_PROGRESS_START_MANUAL_LOCATION", args);
    }

    @Override
    public void postEvent(String caseId, Event.Code code)
    {
        CrashlyticsLogger.logStackTrace();
        List<Event> events = new ArrayList<>();
        Event event = new Event(caseId, code);
        // The key is looked up for every code, but the mileage is attached only to POST_ER. A
        // value never stored is sent as an empty string.
        String mileageKey = TechnicianStatusFragment.getMileageKey(caseId);
        if (code == Event.Code.POST_ER && mileageKey != null) {
            String mileage = ProviderSettings.getString(mileageKey, "");
            event.addParam(mileage);
            CrashlyticsLogger.logValue(mileageKey);
            CrashlyticsLogger.logValue(mileage);
        }
        events.add(event);

        getModel().postEvents(caseId, events, new ProviderCallback()
        {
            @Override
            public void onError(String message)
            {
                CrashlyticsLogger.logValue(message);
                getView().showMessage(message);
                getView().hideLoading();
            }

            @Override
            public void onResult(Object response)
            {
                CrashlyticsLogger.logStackTrace();
                // Cleared after every successful post, whatever the event code.
                ProviderSettings.settingsClearValue(mileageKey);
                if (getView().isShown()) {
                    // The response is cast straight to Case for navigation, unlike updateCaseView,
                    // which checks the type first.
                    navigateToStart((Case)response);
                }
            }

            @Override
            public void onCached(Object response)
            {
                CrashlyticsLogger.logStackTrace();
            }

            @Override
            public void onPending(Object response)
            {
                CrashlyticsLogger.logStackTrace();
            }
        });
    }

    @Override
    public void postEta(String caseId, Date date)
    {
        CrashlyticsLogger.logValue(caseId + ", " + date);
        Event event = new Event(caseId, Event.Code.POST_ETA);
        event.setTimeStampEstimated(DateUtils.formatIsoUtc(date));
        List<Event> events = new ArrayList<>();
        events.add(event);

        getModel().postEvents(caseId, events, new ProviderCallback()
        {
            @Override
            public void onError(String message)
            {
                CrashlyticsLogger.logValue(message);
                getView().showMessage(message);
                getView().hideLoading();
            }

            @Override
            public void onResult(Object response)
            {
                CrashlyticsLogger.logStackTrace();
                // Redraws from the returned case, which also refreshes the button states in the
                // fragment.
                updateCaseView(response);
            }

            @Override
            public void onCached(Object response)
            {
                CrashlyticsLogger.logStackTrace();
            }

            @Override
            public void onPending(Object response)
            {
                CrashlyticsLogger.logStackTrace();
            }
        });
    }

    /**
     * Non-owners always get manual start. Owners get automatic start only if fine location
     * permission is granted and SETTINGS_AUTO_ETA_STATE is true, which is the default when it was
     * never set. Example: an owner who denied location goes to CASE_PROGRESS_START_MANUAL. The id
     * sent is the case's entry id, not the caseId given to postEvent.
     */
    private void navigateToStart(Case item)
    {
        CrashlyticsLogger.logStackTrace();
        if (!item.isCurrentUserIsOwner()) {
            Bundle args = new Bundle();
            args.putString("id", item.getEntryId());
            getRouter().show("CASE_PROGRESS_START_MANUAL", args);
        } else if (ContextCompat.checkSelfPermission(App.getInstance().getApplicationContext(),
                                                     Manifest.permission.ACCESS_FINE_LOCATION)
                           == PackageManager.PERMISSION_GRANTED
            && ProviderSettings.getBoolean("SETTINGS_AUTO_ETA_STATE", true)) {
            Bundle args = new Bundle();
            args.putString("id", item.getEntryId());
            getRouter().show("CASE_PROGRESS_START_AUTOMATIC", args);
        } else {
            Bundle args = new Bundle();
            args.putString("id", item.getEntryId());
            getRouter().show("CASE_PROGRESS_START_MANUAL", args);
        }
    }

    private void updateCaseView(Object response)
    {
        // Responses that are not a Case, null included, are ignored.
        if (response instanceof Case) {
            getView().showCase((Case)response);
        }
    }
}
