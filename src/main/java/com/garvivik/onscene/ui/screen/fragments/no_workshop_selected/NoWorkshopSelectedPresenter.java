/*
 * Presenter whose one action, openSettings, shows the "SETTINGS" tag through the FragmentNavigator
 * singleton; everything else it has comes from BasePresenter.
 */
package com.garvivik.onscene.ui.screen.fragments.no_workshop_selected;

import app.navigation.FragmentNavigator;

import com.garvivik.onscene.ui.screen.base.BasePresenter;
import com.garvivik.onscene.ui.screen.base.ModelContract;
import com.garvivik.onscene.ui.screen.base.PresenterContract;
import com.garvivik.onscene.ui.screen.base.ScreenView;

public class NoWorkshopSelectedPresenter<V extends ScreenView, I extends ModelContract> extends BasePresenter<V, I> implements PresenterContract<V, I> {

    public void openSettings() {
        FragmentNavigator.getInstance().showTag("SETTINGS");
    }
}
