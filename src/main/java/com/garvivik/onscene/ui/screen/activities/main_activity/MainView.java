package com.garvivik.onscene.ui.screen.activities.main_activity;

import android.content.DialogInterface;

import app.model.User;

import com.garvivik.onscene.ui.screen.base.ScreenView;

/**
 * View driven by MainPresenter: loading, case list, upload progress and the shown user.
 */
public interface MainView extends ScreenView {
    void showLoading();
    void hideLoading2();
    void openCases();
    void setDismissListener(DialogInterface.OnDismissListener listener);

    @Override
    void showItem(User item);

    void clearCases();

    void showProgressPercent(int percent);
}
