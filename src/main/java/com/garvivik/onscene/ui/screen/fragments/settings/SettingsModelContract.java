/*
 * Operations the settings presenter needs from its model: workshop loading and selection through
 * ProviderCallback, and synchronous reads and writes of favourites and the mileage flag.
 */
package com.garvivik.onscene.ui.screen.fragments.settings;

import com.garvivik.onscene.data.providers.ProviderCallback;
import com.garvivik.onscene.ui.screen.activities.main_activity.MainModel;

import java.util.List;

public interface SettingsModelContract extends MainModel {

    void loadWorkshops(ProviderCallback callback);

    void saveFavourites(List<String> fav);

    boolean isMileageTracking();

    void selectWorkshop(String sisid, ProviderCallback callback);


    List<String> getFavourites();

    void setMileageTracking(boolean mileageTracking);
}
