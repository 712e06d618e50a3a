/*
 * Turns fragment actions into model calls and router navigation, and sends model results back to
 * the view. loadCase, takeOverCase and acceptCase call the DetailsModelImpl set in the constructor
 * and answer through showCase, showMessage, hideLoading and onCaseUpdated. The open methods only
 * pack an id or image list into a Bundle and ask the router for a named screen or dialog.
 */
package com.garvivik.onscene.ui.screen.fragments.details_flow.details;

import android.os.Bundle;

import com.garvivik.onscene.R;
import com.garvivik.onscene.data.providers.ProviderCallback;
import com.garvivik.onscene.data.providers.UserDataProvider;
import com.garvivik.onscene.model.cases.Case;
import com.garvivik.onscene.model.cases.Event;
import com.garvivik.onscene.ui.screen.base.BasePresenter;
import com.garvivik.onscene.ui.screen.base.PresenterContract;
import com.garvivik.onscene.utils.CrashlyticsLogger;
import com.garvivik.onscene.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

public class DetailsPresenter<V extends DetailsView, I extends DetailsModel> extends BasePresenter<V, I>
        implements PresenterContract<V, I> {

    DetailsPresenter() {
        setModel((I) new DetailsModelImpl());
    }

    /**
     * Anything that is not a Case, null included since instanceof is false for null, navigates
     * back instead of showing it.
     */
    private void deliverCaseResult(Object data) {
        if (data instanceof Case) {
            getView().showCase((Case) data);
        } else {
            getRouter().goBack();
        }
    }

    /**
     * Cached and fresh results both go through deliverCaseResult, so showCase can run twice for
     * one load; pending and error are only logged, leaving the screen as it was.
     */
    public void loadCase(String id) {
        getModel().fetchCase(id, new ProviderCallback() {
            @Override
            public void onResult(Object data) {
                CrashlyticsLogger.logStackTrace();
                deliverCaseResult(data);
            }

            @Override
            public void onCached(Object data) {
                CrashlyticsLogger.logStackTrace();
                deliverCaseResult(data);
            }

            @Override
            public void onPending(Object data) {
                CrashlyticsLogger.logStackTrace();
            }

            @Override
            public void onError(String error) {
                CrashlyticsLogger.logValue(error);
            }
        });
    }

    /**
     * The dialog receives the whole URL array plus the start index worked out in onImageClick.
     */
    public void openImageGallery(String[] imageURLs, int position) {
        Bundle bundle = new Bundle();
        bundle.putStringArray("imageURLs", imageURLs);
        bundle.putInt("position", position);
        getRouter().showDialog("CASE_DETAILS_IMAGES_GALLERY", bundle);
    }

    public void openProblemDetails(String id) {
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        getRouter().show("CASE_DETAILS_PROBLEM_DETAILS", bundle);
    }

    /**
     * Success redraws the case and its header; failure shows the error, clears the button spinner
     * and also refreshes the header.
     */
    public void takeOverCase(String id) {
        CrashlyticsLogger.logStackTrace();
        getModel().takeOverCase(id, new ProviderCallback() {
            @Override
            public void onResult(Object data) {
                CrashlyticsLogger.logStackTrace();
                // data is cast straight to Case; DetailsModelImpl passes the refetched provider
                // data here.
                getView().showCase((Case) data);
                getView().onCaseUpdated();
            }

            @Override
            public void onCached(Object data) {
                CrashlyticsLogger.logStackTrace();
            }

            @Override
            public void onPending(Object data) {
                CrashlyticsLogger.logStackTrace();
            }

            @Override
            public void onError(String error) {
                CrashlyticsLogger.logValue(error);
                getView().showMessage(error);
                getView().hideLoading();
                getView().onCaseUpdated();
            }
        });
    }

    public void acceptCase(String id) {
        CrashlyticsLogger.logStackTrace();
        // A missing profile gives empty name and id instead of stopping, unlike the model's
        // takeOverCase, which ends in onError.
        final String userFullName = UserDataProvider.getInstance().getProfile() != null ? UserDataProvider.getInstance().getProfile().getFullName() : "";
        final String userId = UserDataProvider.getInstance().getProfile() != null ? UserDataProvider.getInstance().getProfile().getUserName() : "";
        // Same eleven-param POST_CA layout as the event checked by the model's take-over.
        final Event event = new Event(id, Event.Code.POST_CA)
                .addParam("")
                .addParam(userFullName)
                .addParam("")
                .addParam("")
                .addParam("")
                .addParam("")
                .addParam("")
                .addParam("")
                .addParam("")
                .addParam("")
                .addParam(userId);
        final List<Event> events = new ArrayList<>();
        events.add(event);
        // Success casts data straight to Case without the instanceof check of loadCase; an error
        // clears the spinner and, once a case is known, re-enables the button.
        getModel().postEvents(id, events, new ProviderCallback() {
            @Override
            public void onResult(Object data) {
                CrashlyticsLogger.logValue("data=" + data);
                getView().showCase((Case) data);
            }

            @Override
            public void onCached(Object data) {
                CrashlyticsLogger.logStackTrace();
            }

            @Override
            public void onPending(Object data) {
                CrashlyticsLogger.logStackTrace();
            }

            @Override
            public void onError(String error) {
                CrashlyticsLogger.logValue(error);
                getView().showMessage(error);
                getView().hideLoading();
            }
        });
    }

    public void openLocation(String id) {
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        // Only the location screen also receives a toolbar title.
        bundle.putString("toolbarTitle", ResourceUtils.getString(R.string.case_details_location_toolbar));
        getRouter().show("CASE_DETAILS_LOCATION", bundle);
    }

    public void openCustomers(String id) {
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        getRouter().show("CASE_DETAILS_CUSTOMER", bundle);
    }

    public void openVehicle(String id) {
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        getRouter().show("CASE_DETAILS_VEHICLE", bundle);
    }

    public void openDocuments(String id) {
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        getRouter().show("CASE_DETAILS_DOCUMENTS", bundle);
    }

}
