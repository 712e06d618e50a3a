/*
 * A progress-report screen for one case, where the user edits an upper-case repair description and
 * sends it. On creation it attaches a ProgressReportPresenter, which loads any earlier description
 * into the field and keeps the vehicle mileage for the send. Sending validates the text locally
 * and then calls openCaseProgress, and the presenter answers through showSendConfirmation,
 * showInvalidDescriptionError, showSuccessDialog or hideLoading. Confirming the dialog leads to
 * sendProgressReport, and closing the success dialog leads to openCase. caseId comes from the base
 * case fragment.
 */
package app.ui.progressreport;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.ui.binding.FragmentReportBinding;

import com.garvivik.onscene.R;
import com.garvivik.onscene.ui.screen.activities.main_activity.MainViewCallbacks;
import com.garvivik.onscene.ui.screen.base.BaseCaseFragment;
import com.garvivik.onscene.ui.widget.DialogButton;
import com.garvivik.onscene.utils.Analytics;
import com.garvivik.onscene.utils.CrashlyticsLogger;
import com.garvivik.onscene.utils.KeyboardUtils;
import com.garvivik.onscene.utils.ResourceUtils;

import io.realm.RealmList;

public class ProgressReportFragment extends BaseCaseFragment implements ProgressReportView, MainViewCallbacks {

    private FragmentReportBinding binding;
    private ProgressReportPresenterContract<ProgressReportView, ProgressReportInteractor> presenter;

    /**
     *  Handling clicking on 'Send report' button
     * @param v = button 'Send report'
     */
    private void onSendClicked(View v) {
        sendReport();
    }

    /**
     * Handling the confirmation
     * @param dialog = dialog
     * @param which =  which dialog button was pressed
     */
    private void onSendConfirmed(DialogInterface dialog, int which) {
        CrashlyticsLogger.logStackTrace();
        // Goes straight to sendProgressReport, skipping the check in openCaseProgress, because the
        // user has already confirmed here.
        presenter.sendProgressReport(caseId);
    }

    /**
     * Handling the send cancelation
     * @param dialog = dialog
     * @param which = which dialog button was pressed
     */
    private void onSendCancelled(DialogInterface dialog, int which) {
        CrashlyticsLogger.logStackTrace();
        hideLoading();
    }

    /**
     * Handling the successful send
     * @param dialog = dialog
     * @param which = which dialog button was pressed
     */
    private void onSuccessConfirmed(DialogInterface dialog, int which) {
        CrashlyticsLogger.logStackTrace();
        // openCase reloads the case list and then routes to it.
        presenter.openCase();
    }

    /**
     * Displaying the confirmation dialog after the 'Send report' is clicked
     */
    @Override
    public void showSendConfirmation() {
        CrashlyticsLogger.logStackTrace();
        DialogButton confirmButton = new DialogButton();
        confirmButton.setText(ResourceUtils.getString(R.string.progress_report_dialog_confirm_button_confirm));
        confirmButton.setClickListener((dialog, which) -> onSendConfirmed(dialog, which));
        DialogButton cancelButton = new DialogButton();
        cancelButton.setText(ResourceUtils.getString(R.string.progress_report_dialog_confirm_button_cancel));
        cancelButton.setClickListener((dialog, which) -> onSendCancelled(dialog, which));
        showDialogWithTwoButtons(
                ResourceUtils.getString(R.string.progress_report_dialog_confirm_title),
                ResourceUtils.getString(R.string.progress_report_dialog_confirm_message),
                confirmButton, cancelButton);
    }

    /**
     * Return the repair description
     * @return = repair description
     */
    @Override
    public String getDescription() {
        return String.valueOf(binding.repairDescriptionText.getText());
    }

    /**
     * Displayed the success dialog after report send
     */
    @Override
    public void showSuccessDialog() {
        CrashlyticsLogger.logStackTrace();
        DialogButton confirmButton = new DialogButton();
        confirmButton.setText(ResourceUtils.getString(R.string.progress_report_dialog_success_button_close));
        confirmButton.setClickListener((dialog, which) -> onSuccessConfirmed(dialog, which));
        showDialogWithTwoButtons(
                ResourceUtils.getString(R.string.progress_report_dialog_success_title),
                ResourceUtils.getString(R.string.progress_report_dialog_success_message),
                null,
                confirmButton);
    }

    /**
     * Send the progress repair report
     */
    void sendReport() {
        CrashlyticsLogger.logStackTrace();
        // Sends the Done action to the field first, as the keyboard would, before the text is
        // read.
        binding.repairDescriptionText.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // Text made only of whitespace counts as empty: "  " trims to length 0 and reaches
        // onEmptyDescription, which re-enables the button and shows the error dialog, while " a "
        // goes on to openCaseProgress.
        boolean validDescription = getDescription().trim().length() > 0;
        if (validDescription) {
            presenter.openCaseProgress(caseId);
        } else {
            presenter.onEmptyDescription();
        }
    }

    @Nullable
    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        binding = FragmentReportBinding.inflate(getLayoutInflater());

        selectTab(2);
        presenter = new ProgressReportPresenter<>();
        presenter.attachView(this);
        // Both loads start before the listeners below are set; the mileage result stays in the
        // presenter and is used only when the report is sent.
        presenter.loadRepairDescription(caseId);
        presenter.loadVehicleMileage(caseId);

        binding.sendReport.setOnClickListener(v -> onSendClicked(v));
        binding.repairDescriptionText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String inputText = s.toString();
                // Forces upper case. The setText here fires this watcher again, and the equals
                // check ends that second pass because the text is then already upper case.
                // Example: typing "ab" gives "AB", and the repeat call sees "AB" equal to its
                // upper case and stops.
                if (!inputText.equals(inputText.toUpperCase())) {
                    String capitalizedText = inputText.toUpperCase();
                    binding.repairDescriptionText.setText(capitalizedText);
                    // setText resets the cursor, so it is moved back to the end of the new text.
                    binding.repairDescriptionText.setSelection(binding.repairDescriptionText.length());
                }
            }
        });
        KeyboardUtils.hideKeyboardOnFocusLoss(getActivity(), binding.repairDescriptionText);
        Analytics.logScreenViewDelayed(this, Analytics.View.CASE_DETAILS_VIEW_PROGRESS_REPORT);
        return binding.getRoot();
    }

    @Override
    public void onStart() {
        showBackToolbar(ResourceUtils.getString(R.string.report_title));
        super.onStart();
    }

    @Override
    public void onStop() {
        hideBottomMenu();
        super.onStop();
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        binding.reportCaseTitle.setText(ResourceUtils.getString(R.string.report_case));
        binding.repairDescriptionTitle.setText(ResourceUtils.getString(R.string.repair_description));
        binding.sendReport.setText(ResourceUtils.getString(R.string.send_report));
    }

    @Override
    public void hideLoading() {
        // Reached on an empty description, on cancelling the send and on presenter errors, making
        // the send button usable again.
        binding.sendReport.setEnabled(true);
        binding.sendReport.hideLoading();
    }

    @Override
    public void showRepairDescription(RealmList<String> description) {
        // Shows only the first event parameter, which sendProgressReport fills with the
        // description. The text is upper-cased to match the watcher, and a null first entry leaves
        // the field as it is.
        if (description.first() != null) {
            binding.repairDescriptionText.setText(description.first().toUpperCase());
        }
    }

    @Override
    public void showInvalidDescriptionError() {
        CrashlyticsLogger.logStackTrace();
        DialogButton confirmButton = new DialogButton();
        confirmButton.setText(ResourceUtils.getString(R.string.error_dialog_default_button));
        showSimpleDialog(ResourceUtils.getString(R.string.progress_report_invalid_repair_description_message), confirmButton);
    }
}
