/*
 * Shows and edits a case's estimated time of completion and lets the user declare the repair done.
 * onCreateView binds the views and creates the presenter, and onViewCreated sets up the time
 * picker, redraws any case already held and asks the presenter to refresh it. Every case the
 * presenter returns comes back through showCase. showCase and hideLoading both read the shared
 * caseItem and split it into three states by whether POST_ETC and POST_BOR events exist: no
 * estimate yet, estimate set but repair open, and repair complete. The repair button goes through
 * showRepairConfirmation and a dialog before confirmRepairComplete is sent.
 */
package com.garvivik.onscene.ui.screen.fragments.progress_flow.etc;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;

import com.garvivik.onscene.R;
import com.garvivik.onscene.model.cases.Case;
import com.garvivik.onscene.model.cases.Event;
import com.garvivik.onscene.ui.screen.base.BaseActivity;
import com.garvivik.onscene.ui.screen.base.BaseCaseFragment;
import com.garvivik.onscene.ui.widget.ButtonWithLoading;
import com.garvivik.onscene.ui.widget.DialogButton;
import com.garvivik.onscene.ui.widget.EstimationTimePicker;
import com.garvivik.onscene.utils.Analytics;
import com.garvivik.onscene.utils.CrashlyticsLogger;
import com.garvivik.onscene.utils.DateUtils;
import com.garvivik.onscene.utils.ResourceUtils;

import java.util.Date;

public class EtcFragment extends BaseCaseFragment implements EtcView {
    @BindView(R.id.completedLayout)
    LinearLayout completedLayout;
    @BindView(R.id.completedTime)
    TextView completedTime;
    @BindView(R.id.etcTimePicker)
    EstimationTimePicker timePicker;
    @BindView(R.id.confirmButton)
    ButtonWithLoading confirmButton;
    @BindView(R.id.updateButton)
    ButtonWithLoading updateButton;
    @BindView(R.id.repairCompletedButton)
    ButtonWithLoading repairCompletedButton;
    @BindView(R.id.repairSuccess)
    TextView repairSuccess;


    /**
     * Case built with the Case(Case) constructor on each showCase and read again by hideLoading to
     * pick buttons; null until the first showCase, and null again if showCase receives null.
     */
    private Case caseItem;
    /**
     * Created in onCreateView, so the click and dialog handlers below need the view to have been
     * created first.
     */
    private EtcPresenter<EtcView, EtcModel> presenter;

    /**
     * Positive answer in the repair dialog posts POST_BOR through the presenter; buttons are not
     * reset here, because the presenter's error path calls hideLoading and its success path
     * navigates away.
     */
    private void onPositiveDialogClick(DialogInterface dialog, int which) {
        CrashlyticsLogger.logStackTrace();
        presenter.confirmRepairComplete(caseId);
    }

    /**
     * Cancel re-runs hideLoading so the buttons are enabled again and match the case state.
     */
    private void onCancelDialogClick(DialogInterface dialog, int which) {
        CrashlyticsLogger.logStackTrace();
        hideLoading();
    }


    @Override
    public void showCase(Case item) {
        // Stored before the isAdded check so onViewCreated can redraw a case that arrived while
        // the fragment was not attached.
        caseItem = (item != null) ? new Case(item) : null;
        CrashlyticsLogger.logValue("item=" + caseItem);

        // Views must not be touched when the fragment is not attached; the stored caseItem is
        // shown later by onViewCreated.
        if (!isAdded()) {
            return;
        }

        // With a null case the layout is left as it is, but hideLoading below still runs and
        // re-enables the buttons.
        if (caseItem != null) {
            Event etcEvent = caseItem.getEventByCode(Event.Code.POST_ETC);
            if (etcEvent == null) {
                CrashlyticsLogger.logValue("state !ETC");
                // A picker the user has changed is not overwritten, so a refresh does not discard
                // a time that has not been sent yet.
                if (!timePicker.isUserModified()) {
                    timePicker.setEstimationDate(null);
                    timePicker.setVisibility(View.VISIBLE);
                }

                completedLayout.setVisibility(View.GONE);
                completedTime.setText(null);
            } else {
                // Estimate exists: if the repair is still open the picker shows the estimated
                // timestamp, otherwise the picker is hidden and the completed panel shows the
                // POST_BOR time.
                Event borEvent = caseItem.getEventByCode(Event.Code.POST_BOR);
                if (borEvent == null) {
                    CrashlyticsLogger.logValue("state ETC && !BOR");
                    if (!timePicker.isUserModified()) {
                        String timeStamp = etcEvent.getTimeStampEstimated();
                        Date date = DateUtils.parseDate(timeStamp);
                        CrashlyticsLogger.logValue("timestamp=" + timeStamp + ", date=" + date);

                        timePicker.setEstimationDate(date);
                        timePicker.setVisibility(View.VISIBLE);
                    }

                    completedLayout.setVisibility(View.GONE);
                    completedTime.setText(null);
                } else {
                    CrashlyticsLogger.logValue("state ETC && BOR");
                    timePicker.setVisibility(View.GONE);
                    completedLayout.setVisibility(View.VISIBLE);

                    String completedDate = DateUtils.formatTimeAndDate(borEvent.getTimeStamp());
                    completedTime.setText(completedDate);
                }
            }
        }

        // Runs after the layout update so the buttons reflect the case just stored.
        hideLoading();

        // Logged on each showCase call with a non-null case, so a cached result followed by a
        // network result reaches this block twice.
        if (caseItem != null) {
            if (caseItem.isEventExist(Event.Code.POST_ETC)) {
                if (caseItem.isEventExist(Event.Code.POST_BOR)) {
                    Analytics.logScreenViewDelayed(this, Analytics.View.CASE_DETAILS_VIEW_PROGRESS_ETC_REPAIRCOMPLETE);
                } else {
                    Analytics.logScreenViewDelayed(this, Analytics.View.CASE_DETAILS_VIEW_PROGRESS_ETC_UPDATE);
                }
            } else {
                Analytics.logScreenViewDelayed(this, Analytics.View.CASE_DETAILS_VIEW_PROGRESS_ETC_START);
            }
        }
    }

    /**
     * Called from `EtcPresenter.requestRepairConfirmation()`
     */
    @Override
    public void showRepairConfirmation() {
        CrashlyticsLogger.logStackTrace();
        // Positive and cancel buttons are wired to the private handlers above.
        DialogButton positiveButton = new DialogButton();
        positiveButton.setText(ResourceUtils.getString(R.string.progress_etc_dialog_positive));
        positiveButton.setClickListener((dialog, which) -> onPositiveDialogClick(dialog, which));

        DialogButton cancelButton = new DialogButton();
        cancelButton.setText(ResourceUtils.getString(R.string.cancel));
        cancelButton.setClickListener((dialog, which) -> onCancelDialogClick(dialog, which));

        // Cast assumes the host is a BaseActivity; when the fragment has no activity no dialog is
        // shown.
        BaseActivity activity = (BaseActivity) getActivity();
        if (activity != null) {
            activity.showDialogWithTwoButtons(
                    ResourceUtils.getString(R.string.progress_etc_dialog_title),
                    ResourceUtils.getString(R.string.progress_etc_dialog_text),
                    positiveButton,
                    cancelButton);
        }
    }

    @OnClick(R.id.confirmButton)
    @Optional
    void onConfirmButtonClick() {
        // The picker's date is written back to the picker before it is submitted.
        Date date = timePicker.getEstimatedDate();
        CrashlyticsLogger.logValue(date);
        timePicker.setEstimationDate(date);

        // False when the fragment has no arguments; true makes the presenter open the repair
        // question screen on success instead of redrawing this case.
        boolean screenMode = (getArguments() != null) && getArguments().getBoolean("SCREEN_MODE_KEY", false);
        presenter.submitEtc(caseId, date, screenMode);
    }

    @OnClick(R.id.updateButton)
    @Optional
    void onUpdateButtonClick() {
        // Same path as the confirm button; hideLoading shows confirm when no estimate exists and
        // update once one does.
        Date date = timePicker.getEstimatedDate();
        CrashlyticsLogger.logValue(date);
        timePicker.setEstimationDate(date);

        boolean screenMode = (getArguments() != null) && getArguments().getBoolean("SCREEN_MODE_KEY", false);
        presenter.submitEtc(caseId, date, screenMode);
    }

    @OnClick(R.id.repairCompletedButton)
    @Optional
    void onRepairCompletedButtonClick() {
        // Nothing is posted here; the presenter only asks the view to show the confirmation
        // dialog.
        CrashlyticsLogger.logStackTrace();
        presenter.requestRepairConfirmation(caseId);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_etc, container, false);
        // Must run before any bound field is used; EtcFragment_ViewBinding fills the fields and
        // wires the three click handlers.
        ButterKnife.bind(this, view);

        showBackToolbar(ResourceUtils.getString(R.string.progress_etc_toolbar_title));
        setToolbarTitleSize(12.0F);

        selectTab(2);

        // A new presenter is made for each created view and attached so its callbacks reach this
        // fragment.
        presenter = new EtcPresenterImpl<>();
        presenter.attachView(this);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Picker steps in five-minute intervals and allows choosing a day as well as a time.
        timePicker.setMinuteInterval(5);
        timePicker.setDaysEnabled(true);
        timePicker.setEstimatedTemplate(ResourceUtils.getString(R.string.progress_etc_to_be_completed));
        // Any change in the picker calls hideLoading, which re-evaluates whether the update button
        // is enabled from isUserModified.
        timePicker.setOnDateChangeListener(new EstimationTimePicker.DateChangeListener() {
            @Override
            public void onDateChanged(Date date) {
                hideLoading();
            }
        });

        repairSuccess.setText(ResourceUtils.getString(R.string.progress_etc_repair_success));
        confirmButton.setText(ResourceUtils.getString(R.string.progress_etc_confirm_etc));
        updateButton.setText(ResourceUtils.getString(R.string.progress_etc_update_etc));
        repairCompletedButton.setText(ResourceUtils.getString(R.string.progress_etc_repair_complete));

        // Redraws a case stored before the view existed; when caseItem is still null this only
        // re-enables the buttons.
        showCase(caseItem);

        // Cached and network results both come back through showCase.
        presenter.refreshCase(caseId);
    }

    /**
     * Re-enables the buttons and shows only those that fit the case's ETC/BOR state.
     */
    @Override
    public void hideLoading() {
        // All buttons are re-enabled first; the state checks below then hide the ones that do not
        // apply.
        repairCompletedButton.setEnabled(true);
        repairCompletedButton.hideLoading();
        updateButton.setEnabled(true);
        updateButton.hideLoading();
        confirmButton.setEnabled(true);
        confirmButton.hideLoading();

        // With no case or an invalid case, visibility is left as it was and only the enabled state
        // changes.
        if (caseItem != null && caseItem.isValid()) {
            // Matches events by code label and the UNKNOWN flag, whereas showCase matches by code
            // alone.
            if (caseItem.getEventByCodeNameAndFlag(Event.Code.POST_ETC.getLabel(), Event.Flag.UNKNOWN.getLabel()) == null) {
                CrashlyticsLogger.logValue("state !ETC");

                repairCompletedButton.setVisibility(View.GONE);
                updateButton.setVisibility(View.GONE);
                confirmButton.setVisibility(View.VISIBLE);
            } else if (caseItem.getEventByCodeNameAndFlag(Event.Code.POST_BOR.getLabel(), Event.Flag.UNKNOWN.getLabel()) == null) {
                CrashlyticsLogger.logValue("state ETC && !BOR (" + timePicker.isUserModified() + ")");

                repairCompletedButton.setVisibility(View.VISIBLE);
                confirmButton.setVisibility(View.GONE);
                updateButton.setVisibility(View.VISIBLE);
                // Example: estimate already sent and picker untouched, so Update is shown but
                // disabled until the user moves the picker.
                updateButton.setEnabled(timePicker.isUserModified());
            } else {
                CrashlyticsLogger.logValue("state ETC && BOR");

                repairCompletedButton.setVisibility(View.GONE);
                confirmButton.setVisibility(View.GONE);
                updateButton.setVisibility(View.GONE);
            }
        }
    }

}
