/*
 * Finishes an alert dialog once it is on screen. It replaces the negative button's click handling
 * with a DialogButtonListener, which reads this object's manager, cancelable flag, alert id and
 * dialog. It then paints the background, message and button from the optional appearance.
 */
package useralert;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.Button;
import android.widget.TextView;

import app.support.Logger;
import app.support.ViewUtils;

import com.garvivik.onscene.useralert.model.AlertAppearance;

class DialogShowListener implements DialogInterface.OnShowListener {
    final UserAlertManager manager;
    final boolean cancelable;
    final String alertId;
    final Dialog dialog;
    final AlertAppearance appearance;

    DialogShowListener(UserAlertManager manager, boolean cancelable, String alertId, Dialog dialog, AlertAppearance appearance) {
        this.manager = manager;
        this.cancelable = cancelable;
        this.alertId = alertId;
        this.dialog = dialog;
        this.appearance = appearance;
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {
        Logger.logCaller();
        // AlertDialog creates its buttons only when shown, so the handler is attached here; a
        // listener set directly on the Button replaces the dialog's automatic dismissal, letting
        // non-cancelable alerts stay open.
        Button button = ((AlertDialog) dialogInterface).getButton(AlertDialog.BUTTON_NEGATIVE);
        button.setOnClickListener(new DialogButtonListener(this));

        // Without an appearance, the theme chosen by the builder is left untouched.
        if (appearance != null) {
            if (dialog.getWindow() != null) {
                dialog.getWindow().getDecorView().setBackgroundColor(appearance.getBackgroundColor());
                ViewUtils.applyBodyStyle((TextView) dialog.getWindow().getDecorView().findViewById(android.R.id.message), appearance);
            }

            ViewUtils.applyButtonStyle(button, appearance);
        }
    }
}
