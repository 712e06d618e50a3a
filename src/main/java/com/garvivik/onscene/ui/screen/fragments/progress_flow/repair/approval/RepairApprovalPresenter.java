/*
 * Turns the repair approval fragment's actions into case events and navigation. loadCase passes
 * any Case from the cache or the fetch to the view. handleApproval maps fragmentType to one step:
 * posting a POST_GOP or POST_TR event flagged YES, or going straight to the repair question. Each
 * post builds a one-event list and sends it through the ApprovalInteractorImpl model; errors go to
 * the view, and navigation happens only after a successful result while the view is still shown.
 */
package com.garvivik.onscene.ui.screen.fragments.progress_flow.repair.approval;

import static com.garvivik.onscene.utils.CrashlyticsLogger.logStackTrace;
import static com.garvivik.onscene.utils.CrashlyticsLogger.logValue;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.garvivik.onscene.data.providers.ProviderCallback;
import com.garvivik.onscene.model.cases.Case;
import com.garvivik.onscene.model.cases.Event;
import com.garvivik.onscene.ui.screen.base.BasePresenter;

import java.util.ArrayList;
import java.util.List;

public class RepairApprovalPresenter<V extends RepairApprovalView, I extends ApprovalInteractor>
        extends BasePresenter<V, I>
        implements RepairApprovalPresenterContract<V, I> {

    /**
     * Sets the model before attachView, so getModel is ready for the fragment's first onStart.
     */
    RepairApprovalPresenter() {
        setModel((I) new ApprovalInteractorImpl());
    }

    @Override
    public void loadCase(String id) {
        logStackTrace();
        getModel().loadCase(id, new ProviderCallback() {
            @Override
            public void onError(String error) {
                logValue(error);
            }

            @Override
            public void onResult(Object result) {
                logStackTrace();
                showCaseIfLoaded(result);
            }

            @Override
            public void onCached(Object result) {
                logStackTrace();
                showCaseIfLoaded(result);
            }

            @Override
            public void onPending(Object result) {
                logStackTrace();
            }
        });
    }
    @Override
    public void openCaseList() {
        logStackTrace();
        Bundle bundle = new Bundle();
        // CASES opens with an empty Bundle, so no case id goes along when the user cancels.
        getRouter().show("CASES", bundle);
    }

    @Override
    public void handleApproval(String id, int fragmentType) {
        logStackTrace();
        // Example: 0 posts POST_GOP YES, then opens the repair question with 2. 1 posts POST_TR
        // YES, then goes to ETC through replaceAfter. 2 posts nothing and opens the question with
        // 3. Any other value, such as the fragment's -1 default, does nothing.
        if (fragmentType == 0) {
            postGopEvent(id);
        } else if (fragmentType == 1) {
            postTrEvent(id);
        } else if (fragmentType == 2) {
            Bundle bundle = new Bundle();
            bundle.putString("id", id);
            bundle.putInt("fragmentType", 3);
            getRouter().show("CASE_PROGRESS_REPAIR_QUESTION", bundle);
        }
    }

    @Override
    public void postRfpEvent(String id) {
        logStackTrace();
        // A single POST_RFP event carries the NO_TEMPORARY_REPAIR label, the same flag that
        // ProgressPresenter.showRepairEntry checks to keep a case away from the repair question
        // entry.
        Event rfpEvent = new Event(id, Event.Code.POST_RFP).addParam(Event.Flag.NO_TEMPORARY_REPAIR.getLabel());
        List<Event> eventList = new ArrayList<>();
        eventList.add(rfpEvent);

        getModel().postEvents(id, eventList, new ProviderCallback() {
            @Override
            public void onError(String error) {
                // The error is shown and the buttons are re-enabled through hideLoading, so the
                // user can press again.
                logValue(error);
                getView().showMessage(error);
                getView().hideLoading();
            }

            @Override
            public void onResult(Object result) {
                logStackTrace();
                // Navigation waits for the post result and is skipped when the view is no longer
                // shown, so a late result does not move the user elsewhere.
                if (getView().isShown()) {
                    Bundle bundle = new Bundle();
                    bundle.putString("id", id);
                    // Same target as postTrEvent: both the temp repair refusal and the TR approval
                    // continue at CASE_PROGRESS_ETC through replaceAfter.
                    getRouter().replaceAfter("CASE_PROGRESS",
                            "CASE_PROGRESS_ETC", bundle);
                }
            }

            @Override
            public void onCached(Object result) {
                // A cached answer to a post is only logged; navigation waits for onResult.
                logStackTrace();
            }

            @Override
            public void onPending(Object result) {
                logStackTrace();
            }
        });
    }

    /**
     * Unlike the progress presenter, this ignores a result that is not a Case, and the screen
     * stays as it is.
     */
    private void showCaseIfLoaded(@Nullable Object result) {
        if (result instanceof Case) {
            getView().showCase((Case) result);
        }
    }

    private void postGopEvent(String id) {
        Event gopEvent = new Event(id, Event.Code.POST_GOP).addParam(Event.Flag.YES.getLabel());
        List<Event> eventList = new ArrayList<>();
        eventList.add(gopEvent);

        getModel().postEvents(id, eventList, new ProviderCallback() {
            @Override
            public void onError(String error) {
                logValue(error);
                getView().showMessage(error);
                getView().hideLoading();
            }

            @Override
            public void onResult(Object result) {
                logStackTrace();
                if (getView().isShown()) {
                    Bundle bundle = new Bundle();
                    bundle.putString("id", id);
                    // After GOP approval the question screen gets 2, while the towing branch of
                    // handleApproval sends 3 and ProgressPresenter sends 4.
                    bundle.putInt("fragmentType", 2);
                    getRouter().show(
                            "CASE_PROGRESS_REPAIR_QUESTION", bundle);
                }
            }

            @Override
            public void onCached(Object result) {
                logStackTrace();
            }

            @Override
            public void onPending(Object result) {
                logStackTrace();
            }
        });

    }

    private void postTrEvent(String id) {
        Event trEvent = new Event(id, Event.Code.POST_TR).addParam(Event.Flag.YES.getLabel());
        List<Event> eventList = new ArrayList<>();
        eventList.add(trEvent);

        getModel().postEvents(id, eventList, new ProviderCallback() {
            @Override
            public void onError(String error) {
                logValue(error);
                getView().showMessage(error);
                getView().hideLoading();
            }

            @Override
            public void onResult(Object result) {
                logStackTrace();
                if (getView().isShown()) {
                    Bundle bundle = new Bundle();
                    bundle.putString("id", id);
                    getRouter().replaceAfter("CASE_PROGRESS", "CASE_PROGRESS_ETC", bundle);
                }
            }

            @Override
            public void onCached(Object result) {
                logStackTrace();
            }

            @Override
            public void onPending(Object result) {
                logStackTrace();
            }
        });
    }
}
