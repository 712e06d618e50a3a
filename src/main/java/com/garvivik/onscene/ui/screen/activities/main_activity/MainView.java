package com.garvivik.onscene.ui.screen.activities.main_activity;

import android.content.DialogInterface;

import app.model.User;

import com.garvivik.onscene.ui.screen.base.ScreenView;

/**
 * View driven by MainPresenter: assistance call and offline events dialogs, upload progress,
 * fragment tasks and the shown user.
 */
public interface MainView extends ScreenView {
    void showCallAssistanceDialog();
    void dismissUploadDialog();
    void showOfflineEventsDialog();
    void showCallAssistanceDialog(DialogInterface.OnDismissListener listener);

    @Override
    void showUser(User user);

    void runFragmentTasks();

    void showProgressPercent(int percent);
}
