/*
 * Asks the user for a new mileage in an AlertDialog with a text field and passes the typed text to
 * a MileageDialogListener. The listener must be set through setListener before the dialog is
 * shown; while it is null, both buttons still work but report nothing. The field is bound inside
 * onCreateDialog, before either button can be pressed.
 */
package com.garvivik.onscene.ui.screen.fragments.progress_flow.vehicle_identification;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garvivik.onscene.R;
import com.garvivik.onscene.utils.ResourceUtils;

public class VehicleIdentificationMileageDialog extends DialogFragment {

    private MileageDialogListener listener;

    public interface MileageDialogListener {
        void onMileageEntered(String value);

        void cancel();
    }

    static VehicleIdentificationMileageDialog newInstance() {
        return new VehicleIdentificationMileageDialog();
    }

    public void setListener(MileageDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),
                R.style.AppCompatAlertDialogStyle)
                .setTitle(ResourceUtils.getString(R.string.vehicle_identification_milage_title))
                .setPositiveButton(ResourceUtils.getString(R.string.cases_activity_dialog_phone_button_positive), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if(listener != null) {
                            // The text is passed on unchecked and untrimmed, exactly as typed.
                            listener.onMileageEntered(input.getText().toString());
                        }
                    }
                })
                .setNegativeButton(ResourceUtils.getString(R.string.cases_activity_dialog_phone_button_negative), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if(listener != null) {
                            listener.cancel();
                        }

                        // On the negative path the dialog dismisses itself after telling the
                        // listener.
                        dismissAllowingStateLoss();
                    }
                });

        // Inflated with no parent because the builder takes the view through setView.
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_with_mileage_field, null, false);
        ButterKnife.bind(this, view);

        input.setHint(ResourceUtils.getString(R.string.enter_new_milage));

        builder.setView(view);
        return builder.create();
    }

    /**
     * Bound by ButterKnife.bind in onCreateDialog and null until then.
     */
    @BindView(R.id.dialogInput) EditText input;

}
