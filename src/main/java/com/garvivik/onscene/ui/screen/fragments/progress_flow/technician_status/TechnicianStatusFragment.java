/*
 * Screen where a technician enters van mileage for a case, either at the start before an ETA is
 * posted or at the end as a POST_MBH event, or, without a mileage field, only confirms.
 * onCreateView picks the layout from the arguments and the mileage tracking setting and creates
 * the presenter. onStart asks the presenter to load the case, and its showCase call fills the
 * field and enables the controls through hideLoading. The confirm button goes to
 * presenter.confirm, which may come back through showConfirmDialog; a finished submit ends in
 * navigation or showSuccessDialog. Start mileage is kept in settings under the key from
 * getMileageKey, which the interactor also writes.
 */
package com.garvivik.onscene.ui.screen.fragments.progress_flow.technician_status;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;

import app.storage.ProviderSettings;

import com.garvivik.onscene.R;
import com.garvivik.onscene.data.providers.CaseProvider;
import com.garvivik.onscene.model.cases.Case;
import com.garvivik.onscene.model.cases.Event;
import com.garvivik.onscene.ui.screen.base.BaseCaseFragment;
import com.garvivik.onscene.ui.screen.fragments.settings.SettingsModel;
import com.garvivik.onscene.ui.widget.ButtonWithLoading;
import com.garvivik.onscene.ui.widget.DialogButton;
import com.garvivik.onscene.utils.Analytics;
import com.garvivik.onscene.utils.CrashlyticsLogger;
import com.garvivik.onscene.utils.KeyboardUtils;
import com.garvivik.onscene.utils.ResourceUtils;

import io.realm.RealmList;

public class TechnicianStatusFragment extends BaseCaseFragment implements TechnicianStatusView {

    @BindView(R.id.confirmButton)
    ButtonWithLoading       confirmButton;
    @BindView(R.id.text)
    TextView                text;
    /**
     * Entry id of the case from the "id" argument, passed to the presenter calls; stays null when
     * there are no arguments.
     */
    @Nullable
    private String          caseId;
    /**
     * True for the start-of-job mileage step, false for the end step. It decides which event locks
     * input, where the prefilled value comes from and which path submit takes.
     */
    private boolean         calledFromStart;
    private TechnicianStatusPresenterContract<TechnicianStatusView, TechnicianStatusInteractor> presenter;
    /**
     * Copy of the mileage tracking setting read in onCreateView; getMileage returns an empty
     * string while it is off.
     */
    private boolean         mileageEnabled;
    /**
     * Set only for roadside cases with mileage tracking on; null otherwise, which makes
     * isMileageValid pass and fillMileageInput do nothing.
     */
    @Nullable
    private EditText        mileageInput;
    @Nullable
    TextView                mileageTitle;

    /**
     * Case type from the arguments, -1 when the key is absent; only the roadside type gets a
     * mileage layout.
     */
    private int caseType;

    /**
     * Copy of the last case passed to showCase; null until the first load arrives, which keeps the
     * field and the confirm button disabled.
     */
    private Case caseData;

    /**
     * Input is allowed only once the case is loaded and this step's event is not yet recorded:
     * POST_ETA in start mode, POST_MBH in end mode. After the step is done the field shows the
     * saved value read-only.
     */
    private boolean isInputAllowed() {
        return (caseData != null && !caseData.isEventExist(calledFromStart ? Event.Code.POST_ETA : Event.Code.POST_MBH));
    }

    private void fillMileageInput(@NonNull Case data) {
        if (mileageInput == null) {
            return;
        }

        // Cleared first so a missing stored value or event leaves the field empty instead of
        // keeping earlier text.
        mileageInput.setText("");

        // Start mode reads the locally stored value; end mode reads the single parameter of the
        // recorded POST_MBH event, e.g. params ["120"] gives "120", while zero or two params leave
        // the field empty.
        if (calledFromStart) {
            String key = getMileageKey(caseId);

            if (key != null) {
                String value = ProviderSettings.getString(key, "");
                CrashlyticsLogger.logValue(value);
                mileageInput.setText(value);
            }
        } else {
            Event event = data.getEventByCode(Event.Code.POST_MBH);

            if (event != null) {
                RealmList<String> params = event.getParams();

                if (params != null && params.size() == 1) {
                    mileageInput.setText(params.get(0));
                    CrashlyticsLogger.logValue(params.get(0));
                }
            }
        }
    }

    /**
     * Builds the settings key for a case's start mileage from its case number, e.g. case number
     * 4711 gives "KEY_MILEAGE_FOR_CASE.4711". Returns null when the entry id has no locally known
     * case. The interactor stores under this same key, so reading and writing stay in step.
     */
    @Nullable
    public static String getMileageKey(String id) {
        Case item = CaseProvider.getInstance().findCaseByEntryId(id);
        if (item == null) {
            return null;
        }
        return "KEY_MILEAGE_FOR_CASE." + item.getCaseNo();
    }

    /**
     * True when the text parses as a long: an optional sign and decimal digits. "120" and "-5"
     * pass; "", " 12", "1.5" and values past the long range fail, and so does null, since
     * parseLong throws NumberFormatException for it.
     */
    public static boolean isNumeric(String str) {
        try {
            Long.parseLong(str);
            return (true);
        } catch (NumberFormatException e) {
            return (false);
        }
    }

    /**
     * Without a mileage field there is nothing to check, so it passes. Unlike getMileage it does
     * not trim, so " 120" keeps the confirm button disabled.
     */
    private boolean isMileageValid() {
        if (mileageInput == null) {
            return (true);
        }

        String value = mileageInput.getText().toString();

        if (value.isEmpty()) {
            return (false);
        }

        return (isNumeric(value));
    }

    /**
     * Confirm in the dialog shown for a case that already has POST_RD; goes straight to submit,
     * past the check in confirm that opened the dialog.
     */
    private void onConfirmClicked(DialogInterface dialog, int which) {
        CrashlyticsLogger.logStackTrace();
        presenter.submit(caseId, calledFromStart);
    }

    /**
     * Cancel only re-enables the controls; nothing is posted.
     */
    private void onConfirmCancelled(DialogInterface dialog, int which) {
        CrashlyticsLogger.logStackTrace();
        hideLoading();
    }

    /**
     * Closing the success dialog returns to the case list.
     */
    private void onSuccessClosed(DialogInterface dialog, int which) {
        CrashlyticsLogger.logStackTrace();
        presenter.navigateToCases();
    }

    /**
     * Returns the trimmed entry normalised by parsing, e.g. " 0120 " gives "120" and "+7" gives
     * "7". Returns an empty string when tracking is off, there is no field, or the text is not
     * numeric; end mode still posts that empty value as the event parameter.
     */
    @Override
    public String getMileage() {
        if (mileageInput != null && mileageEnabled) {
            String value = String.valueOf(mileageInput.getText()).trim();

            if (isNumeric(value)) {
                return (Long.toString(Long.parseLong(value)));
            }
        }

        return ("");
    }

    /**
     * Called by the presenter for both cached and fresh results, so it can run twice for one load;
     * each call refills the field from the new data.
     */
    @Override
    public void showCase(@Nullable Case data) {
        caseData = new Case(data);
        fillMileageInput(caseData);

        if (!isAdded()) {
            return;
        }

        showBackToolbar(calledFromStart ? ResourceUtils.getString(R.string.progress_technician_status_toolbar_title_mileage_start) : ResourceUtils.getString(R.string.progress_technician_status_toolbar_title));
        // hideLoading recomputes the enabled states now that caseData is set; this is what first
        // enables the button that onCreateView disabled.
        hideLoading();
    }

    @Override
    public void showConfirmDialog() {
        CrashlyticsLogger.logStackTrace();

        if (!isAdded()) {
            return;
        }

        final DialogButton confirm = new DialogButton();
        confirm.setText(ResourceUtils.getString(R.string.progress_technician_status_dialog_confirm_button_confirm));
        confirm.setClickListener((DialogInterface dialog, int which) -> {
            onConfirmClicked(dialog, which);
        });

        final DialogButton cancel = new DialogButton();
        cancel.setText(ResourceUtils.getString(R.string.progress_technician_status_dialog_confirm_button_cancel));
        cancel.setClickListener((DialogInterface dialog, int which) -> {
            onConfirmCancelled(dialog, which);
        });

        showDialogWithTwoButtons(ResourceUtils.getString(R.string.progress_technician_status_dialog_confirm_title),
                ResourceUtils.getString(R.string.progress_technician_status_dialog_confirm_message), confirm, cancel);
    }

    @Override
    public void showSuccessDialog() {
        CrashlyticsLogger.logStackTrace();

        if (!isAdded()) {
            return;
        }

        final DialogButton close = new DialogButton();
        close.setText(ResourceUtils.getString(R.string.progress_technician_status_dialog_success_button_close));
        close.setClickListener((DialogInterface dialog, int which) -> {
            onSuccessClosed(dialog, which);
        });

        // Only the second button is given, the first is null, so the dialog offers just Close.
        showDialogWithTwoButtons(ResourceUtils.getString(R.string.progress_technician_status_dialog_success_title),
                ResourceUtils.getString(R.string.progress_technician_status_dialog_success_message), null, close);
    }

    /**
     * Button tap; the presenter decides between submitting at once and asking for confirmation
     * first.
     */
    @OnClick(R.id.confirmButton)
    @Optional
    void onConfirmButtonClick() {
        CrashlyticsLogger.logStackTrace();
        presenter.confirm(caseId, calledFromStart);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Get the current arguments.
        String text;
        String title;

        View    view;
        Bundle arguments = getArguments();

        // When arguments are null, calledFromStart stays false, caseType stays 0 and caseId stays
        // null.
        if (arguments != null) {
            calledFromStart = arguments.getBoolean("ARG_CALLED_FROM_START_MENU_b", false);
            caseType = arguments.getInt("ARG_CASE_TYPE", -1);

            CrashlyticsLogger.logValue("calledFromStart=" + calledFromStart);
            CrashlyticsLogger.logValue("caseType=" + caseType);

            caseId = arguments.getString("id", null);
        }

        mileageEnabled = SettingsModel.readMileageTrackingState();

        // Only roadside cases with tracking on get a mileage field; the other cases inflate the
        // plain layout and leave mileageInput null.
        if (Case.Type.ROADSIDE.getValue() == caseType) {
            if (mileageEnabled) {
                if (calledFromStart) {
                    view = inflater.inflate(R.layout.fragment_technician_status_mileage_start, container, false);
                    text = ResourceUtils.getString(R.string.progress_technician_status_text_mileage_start);
                    title = ResourceUtils.getString(R.string.progress_technician_status_button_confirm_mileage_start);
                } else {
                    view = inflater.inflate(R.layout.fragment_technician_status_mileage_end, container, false);
                    text = ResourceUtils.getString(R.string.progress_technician_status_text_mileage_end);
                    title = ResourceUtils.getString(R.string.progress_technician_status_button_confirm_mileage_end);
                }

                mileageTitle = view.findViewById(R.id.mileageTitle);
                mileageTitle.setText(ResourceUtils.getString(R.string.progress_technician_mileage_input_field));
                // The mileage views are looked up here by hand, not through the @BindView fields.
                mileageInput = view.findViewById(R.id.mileageInput);

                if (mileageInput != null) {
                    // Prefills with the stored start mileage in both modes; fillMileageInput
                    // replaces it once the case has loaded.
                    String key = getMileageKey(caseId);

                    if (key != null) {
                        String value = ProviderSettings.getString(key, "");
                        mileageInput.setText(value);
                    } else {
                        mileageInput.setText("");
                    }

                    // Each keystroke calls hideLoading, which recomputes whether the confirm
                    // button is enabled for the new text.
                    mileageInput.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void afterTextChanged(Editable s) {
                        }

                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count,
                                int after) {
                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before,
                                int count) {
                            hideLoading();
                        }
                    });
                }
            } else {
                view = inflater.inflate(R.layout.fragment_technician_status, container, false);
                text = ResourceUtils.getString(R.string.progress_technician_status_text);
                title = ResourceUtils.getString(R.string.progress_technician_status_button_confirm);
            }
        } else {
            view = inflater.inflate(R.layout.fragment_technician_status, container, false);
            text = ResourceUtils.getString(R.string.progress_report_dialog_confirm_message);
            title = ResourceUtils.getString(R.string.progress_report_dialog_confirm_title);
        }

        // Binding comes after inflation because text and confirmButton are looked up in whichever
        // layout was chosen.
        ButterKnife.bind(this, view);
        // this.text because the local string named text hides the bound view.
        this.text.setText(text);
        confirmButton.setText(title);

        KeyboardUtils.hideKeyboardOnFocusLoss(getActivity(), mileageInput);
        // Disabled until showCase delivers the case and hideLoading re-evaluates.
        confirmButton.setEnabled(false);
        selectTab(2);

        // A new presenter is created and attached on each view creation; it has to exist before
        // onStart calls loadCase.
        presenter = new TechnicianStatusPresenter<>();
        presenter.attachView(this);

        if (calledFromStart) {
            Analytics.logScreenViewDelayed(this, Analytics.View.CASE_DETAILS_VIEW_PROGRESS_START_VANMILEAGE);
        } else {
            Analytics.logScreenViewDelayed(this, Analytics.View.CASE_DETAILS_VIEW_PROGRESS_TECHNICIANSTATUS);
        }

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reloads the case on every start, so coming back to the screen refreshes what is shown.
        presenter.loadCase(caseId);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Besides stopping the button's spinner, this recomputes the enabled states: the field follows
     * isInputAllowed, and the button also needs a valid mileage. Loads, cancels, errors and edits
     * all call it.
     */
    @Override
    public void hideLoading() {
        if (mileageInput != null) {
            mileageInput.setEnabled(isInputAllowed());
        }

        confirmButton.hideLoading();

        confirmButton.setEnabled(isInputAllowed() && isMileageValid());
    }
}
