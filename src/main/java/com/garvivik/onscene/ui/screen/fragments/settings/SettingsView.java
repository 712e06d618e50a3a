/*
 * Callbacks the settings presenter uses to drive the fragment: filling the workshop list, toggling
 * the list spinner, setting the mileage switch and re-sorting after a save.
 */
package com.garvivik.onscene.ui.screen.fragments.settings;

import app.model.Workshop;

import com.garvivik.onscene.ui.screen.base.ScreenView;

import java.util.List;

public interface SettingsView extends ScreenView {

    void showWorkshops(List<Workshop> workshops, List<String> favorites);

    void showProgress();

    void hideProgress();

    void setMileageChecked(boolean state);

    void refreshWorkshops();
}
