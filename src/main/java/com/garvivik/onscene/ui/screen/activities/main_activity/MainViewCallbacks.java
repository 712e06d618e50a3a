package com.garvivik.onscene.ui.screen.activities.main_activity;

import com.garvivik.onscene.ui.screen.base.ScreenView;

/**
 * Bottom menu control: enable, select or disable a tab, and hide or show the menu.
 */
public interface MainViewCallbacks extends ScreenView {
    void enableTab(int position);
    void selectTab(int position);
    void disableTab(int position);
    void hideBottomMenu();
    void showBottomMenu();
}
