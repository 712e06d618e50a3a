/*
 * Turns the ETC screen's actions into model calls and routes their callbacks back to the view or
 * the router. An estimate becomes one POST_ETC event and a completed repair one POST_BOR event,
 * each sent through submitEvents; refreshCase fetches the case and passes cached or fresh data to
 * showCase. Errors from submissions are shown to the user and restore the buttons, and successful
 * submissions either navigate onward or redraw the case.
 */
package com.garvivik.onscene.ui.screen.fragments.progress_flow.etc;

import android.os.Bundle;

import com.garvivik.onscene.data.providers.ProviderCallback;
import com.garvivik.onscene.model.cases.Case;
import com.garvivik.onscene.model.cases.Event;
import com.garvivik.onscene.ui.screen.base.BasePresenter;
import com.garvivik.onscene.utils.CrashlyticsLogger;
import com.garvivik.onscene.utils.DateUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class EtcPresenterImpl<V extends EtcView, I extends EtcModel> extends BasePresenter<V, I> implements EtcPresenter<V, I> {

    /**
     * Always installs an EtcModelImpl; the unchecked cast means the model cannot be chosen by the
     * caller.
     */
    EtcPresenterImpl() {
        setModel((I) new EtcModelImpl());
    }


    /**
     * Only Case results reach the view; null or other objects are ignored.
     */
    private void showCaseIfPresent(Object data) {
        if (data instanceof Case) {
            getView().showCase((Case) data);
        }
    }


    @Override
    public void requestRepairConfirmation(String id) {
        CrashlyticsLogger.logValue(id);
        // Only opens the dialog; the event is posted later by confirmRepairComplete if the user
        // agrees.
        getView().showRepairConfirmation();
    }

    @Override
    public void confirmRepairComplete(String id) {
        CrashlyticsLogger.logValue(id);
        Event event = new Event(id, Event.Code.POST_BOR);
        List<Event> eventList = new ArrayList<>();
        eventList.add(event);

        getModel().submitEvents(id, eventList, new ProviderCallback() {
            @Override
            public void onError(String error) {
                CrashlyticsLogger.logValue(error);
                // Shows the error text and re-enables the buttons so the user can try again.
                getView().showMessage(error);
                getView().hideLoading();
            }

            @Override
            public void onResult(Object data) {
                CrashlyticsLogger.logStackTrace();
                // Navigation happens only while the view is on screen, so a late result after
                // leaving does not change the route.
                if (getView().isShown()) {
                    Bundle bundle = new Bundle();
                    bundle.putString("id", id);

                    getRouter().replaceAfter("CASE_PROGRESS", "CASE_PROGRESS_REPORT", bundle);
                }
            }

            // Cached and pending outcomes are only logged; the screen moves on only after
            // onResult.
            @Override
            public void onCached(Object data) {
                CrashlyticsLogger.logStackTrace();
            }

            @Override
            public void onPending(Object pendingTransaction) {
                CrashlyticsLogger.logStackTrace();
            }
        });
    }

    @Override
    public void submitEtc(String id, Date date, boolean screenMode) {
        CrashlyticsLogger.logValue(id + ", " + date);
        Event event = new Event(id, Event.Code.POST_ETC);
        // Estimated time is sent as an ISO UTC string built from the picker's date.
        event.setTimeStampEstimated(DateUtils.formatIsoUtc(date));
        List<Event> eventList = new ArrayList<>();
        eventList.add(event);

        getModel().submitEvents(id, eventList, new ProviderCallback() {
            @Override
            public void onError(String error) {
                CrashlyticsLogger.logValue(error);
                getView().showMessage(error);
                getView().hideLoading();
            }

            @Override
            public void onResult(Object data) {
                CrashlyticsLogger.logValue("mode=" + screenMode);
                // In screen mode a successful estimate opens the repair question screen; otherwise
                // the returned case, if any, is redrawn here.
                if (screenMode) {
                    if (getView().isShown()) {
                        Bundle bundle = new Bundle();
                        bundle.putString("id", id);
                        bundle.putInt("fragmentType", 4);

                        getRouter().replaceAfter("CASE_PROGRESS", "CASE_PROGRESS_REPAIR_QUESTION", bundle);
                    }
                } else {
                    showCaseIfPresent(data);
                }
            }

            @Override
            public void onCached(Object data) {
                CrashlyticsLogger.logStackTrace();
            }

            @Override
            public void onPending(Object pendingTransaction) {
                CrashlyticsLogger.logStackTrace();
            }
        });
    }

    @Override
    public void refreshCase(String id) {
        CrashlyticsLogger.logValue(id);
        getModel().fetchCase(id, new ProviderCallback() {
            @Override
            public void onError(String error) {
                // Refresh failures are only logged; the view keeps whatever case it already shows.
                CrashlyticsLogger.logValue(error);
            }

            @Override
            public void onResult(Object data) {
                CrashlyticsLogger.logStackTrace();
                showCaseIfPresent(data);
            }

            // A cached case is shown first and a later network result may redraw it again.
            @Override
            public void onCached(Object data) {
                CrashlyticsLogger.logStackTrace();
                showCaseIfPresent(data);
            }

            @Override
            public void onPending(Object pendingTransaction) {
                CrashlyticsLogger.logStackTrace();
            }
        });
    }


}
