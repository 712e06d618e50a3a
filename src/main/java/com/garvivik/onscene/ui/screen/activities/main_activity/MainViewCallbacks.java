package com.garvivik.onscene.ui.screen.activities.main_activity;

import com.garvivik.onscene.ui.screen.base.ScreenView;

/**
 * Screen events for progress, errors, messages, logout and refresh.
 */
public interface MainViewCallbacks extends ScreenView {
    void showProgress(int progress);
    void showError(int error);
    void showMessage(int message);
    void onLogout();
    void onRefresh();
}
