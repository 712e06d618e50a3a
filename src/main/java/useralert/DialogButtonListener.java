/*
 * Handles the alert dialog's button: a non-cancelable alert forces a backend poll and leaves the
 * dialog open, while a cancelable one is recorded as closed by the user and then dismissed.
 */
package useralert;

import android.view.View;

import app.support.Logger;

class DialogButtonListener implements View.OnClickListener {
    final DialogShowListener showListener;

    DialogButtonListener(DialogShowListener showListener) {
        this.showListener = showListener;
    }

    @Override
    public void onClick(View view) {
        if (!showListener.cancelable) {
            // Non-cancelable alerts force a new poll instead of closing
            Logger.logCaller();
            showListener.manager.poll(true);
        } else {
            Logger.logCaller();
            showListener.manager.closeAlert(showListener.alertId);
            Logger.logCaller();
            // Dismissing fires the dismiss listener set in showDialog, which picks the next dialog
            // alert to show.
            showListener.dialog.dismiss();
        }
    }
}
