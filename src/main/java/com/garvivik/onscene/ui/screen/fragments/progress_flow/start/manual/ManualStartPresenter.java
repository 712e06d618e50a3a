/*
 * Presenter for the manual start screen that turns user actions into router navigation, event
 * posts and case loads, all run through a ManualEtaModel it creates in its own constructor. Posts
 * are asynchronous, and their ProviderCallback decides what the view sees. An error shows the
 * message and hides loading, and cached or pending replies are only logged. A fresh result either
 * redraws the case through updateCaseView or moves on to the risk assessment screen. Every
 * navigation passes the case id in a Bundle under "id", and some also pass a "toolbarTitle".
 */
package com.garvivik.onscene.ui.screen.fragments.progress_flow.start.manual;

import android.os.Bundle;

import com.garvivik.onscene.R;
import com.garvivik.onscene.data.providers.ProviderCallback;
import com.garvivik.onscene.model.cases.Case;
import com.garvivik.onscene.model.cases.Event;
import com.garvivik.onscene.ui.screen.base.BasePresenter;
import com.garvivik.onscene.utils.CrashlyticsLogger;
import com.garvivik.onscene.utils.DateUtils;
import com.garvivik.onscene.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ManualStartPresenter<V extends ManualStartView, I extends ManualEtaModelContract>
        extends BasePresenter<V, I>
        implements ManualStartPresenterContract<V, I>
{
    /**
     * Package-private, so only code in this package can create it; the model is chosen here rather
     * than passed in.
     */
    ManualStartPresenter()
    {
        setModel((I)new ManualEtaModel());
    }

    @Override
    public void submitMaEvent(String caseId)
    {
        CrashlyticsLogger.logValue(caseId);
        // postEvents takes a batch, so the single POST_MA event for the case is wrapped in a
        // one-element list.
        Event event = new Event(caseId, Event.Code.POST_MA);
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

                // A result that arrives after the screen is no longer shown does not push a new
                // screen.
                if (getView().isShown()) {
                    Bundle args = new Bundle();
                    args.putString("id", caseId);
                    // Same navigation as openRiskAssessment, but reached only after the POST_MA
                    // event has been accepted.
                    getRouter().replaceAfter("CASE_PROGRESS", "CASE_PROGRESS_RISK_ASSESSMENT", args);
                }
            }

            // Cached and pending replies change nothing on the view; only the final result or an
            // error does.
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
    public void openManualLocation(String caseId)
    {
        CrashlyticsLogger.logValue(caseId);
        Bundle args = new Bundle();
        args.putString("id", caseId);
        args.putString("toolbarTitle", ResourceUtils.getString(R.string.progress_eta_manual_toolbar_title));
        getRouter().show("CASE_PROGRESS_START_MANUAL_LOCATION", args);
    }

    @Override
    public void openProgress(String caseId)
    {
        CrashlyticsLogger.logValue(caseId);
        Bundle args = new Bundle();
        args.putString("id", caseId);
        args.putString("toolbarTitle", ResourceUtils.getString(R.string.eta_title));
        getRouter().show("CASE_PROGRESS", args);
    }

    @Override
    public void requestArrivalConfirmation(String caseId)
    {
        CrashlyticsLogger.logValue(caseId);
        // Only asks the view to show the confirmation; nothing is posted here, and caseId is used
        // only for logging.
        getView().showArrivalConfirmation();
    }

    @Override
    public void submitEta(String caseId, Date date)
    {
        CrashlyticsLogger.logValue(caseId + ", " + date);
        Event event = new Event(caseId, Event.Code.POST_ETA);
        // The picked date travels as a formatted ISO UTC string in the event's estimated
        // timestamp, not as a Date.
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
                // A successful ETA post redraws the screen from the returned object, which is
                // shown only if it is a Case.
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

    @Override
    public void loadCase(String caseId)
    {
        CrashlyticsLogger.logValue(caseId);
        // Unlike the post methods, a failed load is only logged and the view keeps what it had. A
        // cached and then a fresh reply can draw the case twice.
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
    public void openRiskAssessment(String caseId)
    {
        CrashlyticsLogger.logValue(caseId);
        Bundle args = new Bundle();
        args.putString("id", caseId);
        getRouter().replaceAfter("CASE_PROGRESS", "CASE_PROGRESS_RISK_ASSESSMENT", args);
    }


    /**
     * Any response that is not a Case, including null because instanceof is false for null, is
     * silently ignored.
     */
    private void updateCaseView(Object response)
    {
        if (response instanceof Case)
        {
            getView().showCase((Case)response);
        }
    }
}
