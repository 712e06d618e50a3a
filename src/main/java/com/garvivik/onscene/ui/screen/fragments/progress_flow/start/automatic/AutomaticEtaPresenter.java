/*
 * Drives the automatic ETA screen. It loads a case, decides from the case's posted events whether
 * to track the device location, and turns location fixes into server ETA requests whose results go
 * to the view. loadCase and postEvent both end in handleCase. handleCase shows the case and then
 * either starts periodic location listening (ER posted, MA not) or stops it. The location callback
 * throttles requests through the shared lastEtaTime field, which only a successful ETA result
 * updates. The navigation methods put the case id in a Bundle and hand it to the router.
 */
package com.garvivik.onscene.ui.screen.fragments.progress_flow.start.automatic;

import android.location.Location;
import android.os.Bundle;

import app.model.progress.EtaResult;

import com.garvivik.onscene.R;
import com.garvivik.onscene.data.providers.ProviderCallback;
import com.garvivik.onscene.data.providers.UserDataProvider;
import com.garvivik.onscene.data.services.LocationCallback;
import com.garvivik.onscene.data.services.LocationServiceManager;
import com.garvivik.onscene.model.cases.Case;
import com.garvivik.onscene.model.cases.Event;
import com.garvivik.onscene.ui.screen.base.BasePresenter;
import com.garvivik.onscene.utils.CrashlyticsLogger;
import com.garvivik.onscene.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

public class AutomaticEtaPresenter<V extends AutomaticEtaView, I extends AutomaticEtaInteractor> extends BasePresenter<V, I> implements AutomaticEtaPresenterContract<V, I>
{
    // MARK: - Variables

    private long lastEtaTime;

    // MARK: - Methods

    AutomaticEtaPresenter()
    {
        super();

        setModel((I) new AutomaticEtaInteractorImpl());
    }

    /**
     * Requests an ETA from the device location to the case coordinates. When the reason is "once",
     * the case number, active user and entry id go as null. Otherwise all three come from the
     * copy. The access token is read from UserDataProvider at call time, not when listening
     * starts.
     */
    private void sendEtaUpdate(Location location, Case item, String locationUpdateReason)
    {
        // create copy of the case
        final Case itemCopy = new Case(item);

        // Records which path asked for the update, such as "periodical" from handleCase.
        CrashlyticsLogger.logValue(locationUpdateReason);

        // submit an ETA calculation
        getModel().requestEta(location.getLatitude(), location.getLongitude(), itemCopy.getLatitude(), itemCopy.getLongitude(),

                // a one-time request is sent without case references
                locationUpdateReason.equals("once") ? null : itemCopy.getCaseNo(),
                locationUpdateReason.equals("once") ? null : itemCopy.getActiveCaseUser(),
                locationUpdateReason.equals("once") ? null : itemCopy.getEntryId(),

                UserDataProvider.getInstance().getAccessToken(), new ProviderCallback<EtaResult>()
                {
                    // Errors are only logged and lastEtaTime stays unchanged. Every following fix
                    // therefore retries until one request succeeds.
                    @Override
                    public void onError(final String desc)
                    {
                        CrashlyticsLogger.logValue(desc);

                    }

                    @Override
                    public void onPending(final EtaResult model)
                    {
                        // No op
                    }

                    @Override
                    public void onCached(final EtaResult model)
                    {
                        // No op
                    }

                    @Override
                    public void onResult(final EtaResult etaModel)
                    {

                        // Only a real result stamps the time and updates the view. Pending and
                        // cached results change nothing.
                        CrashlyticsLogger.logValue("etaModel=" + etaModel);

                        //  save last updated time in millis
                        lastEtaTime = System.currentTimeMillis();

                        // show updated ETA
                        getView().showEta(etaModel);
                    }
                });
    }

    /**
     * Chooses the tracking state from the case events. MA is tested first, so a case with both ER
     * and MA stops listening instead of starting it.
     */
    private void handleCase(Case item)
    {
        // create case copy
        Case itemCopy = new Case(item);

        // The view gets the case before any branch, so it is shown whatever the tracking outcome.
        getView().showCase(itemCopy);
        if (itemCopy.isEventExist(Event.Code.POST_MA))
        {
            CrashlyticsLogger.logValue("MA");

            LocationServiceManager.getInstance().stopListening();
        }
        else if (itemCopy.isEventExist(Event.Code.POST_ER))
        {
            CrashlyticsLogger.logValue("ER && !MA");

            // Periodic updates carry the case references, unlike a "once" request.
            startLocationUpdates(itemCopy, "periodical");
        }
        else
        {
            CrashlyticsLogger.logValue("!ER && !MA (default)");

            LocationServiceManager.getInstance().stopListening();
        }
    }

    /**
     * Copies the case once. Every later ETA request from this listener uses that copy's
     * coordinates until onCaseArrived leads to a new handleCase call.
     */
    private void startLocationUpdates(Case item, final String locationUpdateReason)
    {
        Case itemCopy = new Case(item);
        LocationServiceManager.getInstance().startListening(itemCopy.getEntryId(), locationUpdateReason, new LocationCallback()
        {
            @Override
            public void onCaseArrived(final Case item)
            {
                // A newer case from the location service goes back through handleCase, which may
                // restart or stop listening.
                CrashlyticsLogger.logStackTrace();

                handleCase(item);
            }

            @Override
            public void onLocationChanged(final Location location)
            {
                CrashlyticsLogger.logValue("location=" + location);

                // recalculate ETA only when more than 175 seconds passed since the last one
                final long currentTime = System.currentTimeMillis();
                // Example: with lastEtaTime at 900,000 ms, a fix at 1,000,000 gives 100,000, which
                // is not over 175,000, so it is skipped. A fix at 1,080,000 gives 180,000 and
                // sends a request.
                if ((currentTime - lastEtaTime) > 175000L)
                {
                    sendEtaUpdate(location, itemCopy, locationUpdateReason);
                }
            }

        });
    }

    @Override
    public void loadCase(String entryId)
    {
        // A cached case and the fresh one both reach handleCase. The view can therefore render
        // twice and the listening decision run twice for one load. Pending is only logged.
        getModel().loadCase(entryId, new ProviderCallback<Case>()
        {
            @Override
            public void onError(final String desc)
            {
                CrashlyticsLogger.logValue(desc);

            }

            @Override
            public void onPending(final Case item)
            {
                CrashlyticsLogger.logStackTrace();
            }

            @Override
            public void onCached(final Case item)
            {
                CrashlyticsLogger.logStackTrace();
                handleCase(item);
            }

            @Override
            public void onResult(final Case item)
            {
                CrashlyticsLogger.logStackTrace();
                handleCase(item);
            }
        });
    }

    @Override
    public void loadEta(String entryId)
    {
        // Only the final result reaches the view. Errors, pending and cached results are silently
        // ignored.
        getModel().fetchEta(new ProviderCallback<EtaResult>()
        {
            @Override
            public void onError(final String desc)
            {
            }

            @Override
            public void onPending(final EtaResult model)
            {
            }

            @Override
            public void onCached(final EtaResult model)
            {
            }

            @Override
            public void onResult(final EtaResult model)
            {
                CrashlyticsLogger.logStackTrace();

                getView().showEta(model);

            }
        });
    }

    @Override
    public void openManualLocation(String entryId)
    {
        CrashlyticsLogger.logValue(entryId);

        // The target screen receives the case id under "id" and the ETA title under
        // "toolbarTitle".
        Bundle args = new Bundle();
        args.putString("id", entryId);
        args.putString("toolbarTitle", ResourceUtils.getString(R.string.eta_title));

        getRouter().show("CASE_PROGRESS_START_MANUAL_LOCATION", args);
    }

    @Override
    public void openProgress(String entryId)
    {
        CrashlyticsLogger.logValue(entryId);

        // Same arguments as the manual location route, sent to the progress screen instead.
        Bundle args = new Bundle();
        args.putString("id", entryId);
        args.putString("toolbarTitle", ResourceUtils.getString(R.string.eta_title));

        getRouter().show("CASE_PROGRESS", args);
    }

    @Override
    public void requestArrivalConfirmation(String entryId)
    {
        CrashlyticsLogger.logValue(entryId);

        // Only asks the view to show the dialog. No event is posted until the caller does so
        // separately.
        getView().showArrivalConfirmation();
    }

    @Override
    public void postEvent(String entryId, Event.Code eventCode)
    {
        CrashlyticsLogger.logStackTrace();

        // saveEvents takes a list, so the single new event is wrapped in a one-item list.
        Event event = new Event(entryId, eventCode);
        List<Event> events = new ArrayList<>();
        events.add(event);

        getModel().saveEvents(entryId, events, new ProviderCallback<Case>()
        {
            @Override
            public void onError(final String desc)
            {
                CrashlyticsLogger.logValue(desc);

                // The message is shown before loading is hidden, so the user sees why the buttons
                // came back.
                getView().showMessage(desc);
                getView().hideLoading();

            }

            @Override
            public void onPending(final Case item)
            {
                CrashlyticsLogger.logStackTrace();
            }

            @Override
            public void onCached(final Case item)
            {
                CrashlyticsLogger.logStackTrace();
            }

            @Override
            public void onResult(final Case item)
            {
                CrashlyticsLogger.logStackTrace();

                // The saved case goes through handleCase, so posting MA stops listening and
                // posting ER (without MA) starts it.
                handleCase(item);
            }
        });
    }

    @Override
    public void openRiskAssessment(String entryId)
    {
        CrashlyticsLogger.logValue(entryId);

        // Unlike the other routes, no toolbar title is passed here.
        Bundle args = new Bundle();
        args.putString("id", entryId);

        // Only this route uses replaceRemovable and names the automatic start screen as the one being
        // replaced.
        getRouter().replaceRemovable("CASE_PROGRESS_START_AUTOMATIC", "CASE_PROGRESS_RISK_ASSESSMENT", args);
    }
}
