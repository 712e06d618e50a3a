/*
 * Mediates between the settings view and SettingsModel, which it creates itself in the
 * constructor. Model callbacks become view updates: workshop lists, together with the stored
 * favourites, go to showWorkshops. Each save path finishes with hideLoading so the fragment
 * recomputes its save button.
 */
package com.garvivik.onscene.ui.screen.fragments.settings;

import com.garvivik.onscene.data.providers.ProviderCallback;
import com.garvivik.onscene.ui.screen.activities.main_activity.BaseMainPresenter;
import com.garvivik.onscene.ui.screen.base.PresenterContract;
import com.garvivik.onscene.utils.CrashlyticsLogger;
import com.garvivik.onscene.utils.ListFilter;

import app.model.Workshop;

import java.util.List;

class SettingsPresenter<V extends SettingsView, I extends SettingsModelContract> extends BaseMainPresenter<V, I> implements PresenterContract<V, I> {

    SettingsPresenter() {
        setModel((I) new SettingsModel());
    }

    /**
     * Storage is synchronous, so the list is re-sorted and loading is ended right away.
     */
    public void saveFavourites(List<String> fav) {
        getModel().saveFavourites(fav);
        getView().refreshWorkshops();
        getView().hideLoading();
    }

    public void setMileageTracking(boolean state) {
        getModel().setMileageTracking(state);
    }

    public void selectWorkshop(final String sisid) {
        getModel().selectWorkshop(sisid, new ProviderCallback() {
            @Override
            public void onError(String message) {
                CrashlyticsLogger.logValue(message);
                getView().showMessage(message);
                // Null lists make the adapter keep its current data while still re-sorting,
                // redrawing and re-running the selection scroll.
                getView().showWorkshops(null, null);
                getView().hideLoading();
            }

            @Override
            public void onResult(Object data) {
                CrashlyticsLogger.logStackTrace();
                getView().refreshWorkshops();
                getView().hideLoading();
            }

            @Override
            public void onCached(Object data) {
            }

            @Override
            public void onPending(Object data) {
            }
        });
    }

    public void loadWorkshops() {
        CrashlyticsLogger.logStackTrace();
        getModel().loadWorkshops(new ProviderCallback() {
            @Override
            public void onError(String message) {
                CrashlyticsLogger.logValue(message);
                getView().hideProgress();
            }

            @Override
            public void onResult(Object data) {
                CrashlyticsLogger.logStackTrace();
                // Only Workshop items are kept from the untyped result, and favourites are reread
                // so the order reflects what is stored.
                getView().showWorkshops(ListFilter.filterByType(data, Workshop.class), getModel().getFavourites());
                getView().hideProgress();
            }

            @Override
            public void onCached(Object data) {
                CrashlyticsLogger.logStackTrace();
                // Cached data is shown without hiding progress, since a fresh result may still
                // follow.
                getView().showWorkshops(ListFilter.filterByType(data, Workshop.class), getModel().getFavourites());
            }

            @Override
            public void onPending(Object data) {
                CrashlyticsLogger.logStackTrace();
                // The spinner appears only when the pending data holds nothing usable, such as
                // null or a list with no Workshop items, so data already shown is not covered.
                if (data == null || ListFilter.filterByType(data, Workshop.class).size() == 0) {
                    getView().showProgress();
                }
            }
        });
    }

    public void loadMileageState() {
        getView().setMileageChecked(getModel().isMileageTracking());
    }
}
