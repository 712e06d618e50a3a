/*
 * Shows the driver name, country and phone number for one case and lets the user dial that number.
 * In onStart the presenter is asked for the case by caseId. The presenter loads it through the
 * interactor and calls showCase, which keeps a new Case built from the result in currentCase and
 * fills the text views. Views are bound in onCreateView, before any case can arrive, because the
 * request only starts in onStart. Tapping the phone button opens a two-button dialog whose
 * positive choice hands the number to the system dialer.
 */
package com.garvivik.onscene.ui.screen.fragments.details_flow.customer;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.garvivik.onscene.R;
import com.garvivik.onscene.model.cases.Case;
import com.garvivik.onscene.ui.screen.base.BaseCaseFragment;
import com.garvivik.onscene.ui.widget.DialogButton;
import com.garvivik.onscene.utils.Analytics;
import com.garvivik.onscene.utils.CrashlyticsLogger;
import com.garvivik.onscene.utils.ResourceUtils;

public class CustomerFragment extends BaseCaseFragment implements CustomerView {

    private CustomerPresenter<CustomerView, CustomerInteractor> presenter;

    @BindView(R.id.phoneButton)
    ImageButton phoneButton;

    @BindView(R.id.driverNumber)
    TextView driverNumber;

    @BindView(R.id.driverName)
    TextView driverName;

    @BindView(R.id.phoneNumber)
    TextView phoneNumber;

    /**
     * The last case given to showCase. It is null until the first result arrives, and while it is
     * null the phone button click does nothing.
     */
    private Case currentCase;

    @Override
    public void showCase(Case item) {
        // The case is stored before the isAdded check. A case that arrives while the fragment is
        // detached is still kept for the click handlers, but the views are not touched.
        currentCase = new Case(item);

        if (!isAdded()) {
            return;
        }

        //set case info
        if (currentCase.getDriverName() != null) {
            // A name with a non-empty country goes through the formatted template. A null or empty
            // country shows the name alone, and a null name shows the empty_gop placeholder.
            if (currentCase.getDriverCountry() != null && !currentCase.getDriverCountry().isEmpty()) {
                driverName.setText(ResourceUtils.getFormattedString(R.string.case_details_customer_driver_name, currentCase.getDriverName(), currentCase.getDriverCountry()));
            } else {
                driverName.setText(currentCase.getDriverName());
            }
        } else {
            driverName.setText(ResourceUtils.getString(R.string.empty_gop));
        }

        // The call button is enabled only when a number exists, so with a null number the user
        // cannot open the dialog.
        if (currentCase.getDriverPhoneNo() != null) {
            phoneNumber.setText(currentCase.getDriverPhoneNo());
            phoneButton.setEnabled(true);
        } else {
            phoneNumber.setText(ResourceUtils.getString(R.string.empty_gop));
            phoneButton.setEnabled(false);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_customer, container, false);
        selectTab(0);
        ButterKnife.bind(this, view);

        presenter = new CustomerPresenterImpl<>();
        presenter.attachView(this);

        showBackToolbar(ResourceUtils.getString(R.string.case_details_customer_toolbar));

        Analytics.logScreenViewDelayed(this, Analytics.View.CASE_DETAILS_VIEW_CONTACT_DETAILS);

        return view;
    }

    @OnClick(R.id.phoneButton)
    void onPhoneNumberButtonClick() {
        if (currentCase != null && currentCase.getDriverPhoneNo() != null) {
            CrashlyticsLogger.logStackTrace();

            final DialogButton positiveButton = new DialogButton();
            positiveButton.setText(ResourceUtils.getString(R.string.cases_activity_dialog_phone_button_positive));
            positiveButton.setClickListener(this::callDriver);

            final DialogButton negativeButton = new DialogButton();
            negativeButton.setText(ResourceUtils.getString(R.string.cases_activity_dialog_phone_button_negative));
            negativeButton.setClickListener((dialog, which) -> dialog.dismiss());

            String msg = ResourceUtils.getFormattedString(R.string.cases_activity_dialog_phone_message, currentCase.getDriverPhoneNo());
            showTwoButtonDialog(msg, positiveButton, negativeButton);
        }
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in and does not place the call, so
     * no call permission is needed.
     */
    private void callDriver(DialogInterface dialogInterface, int i) {
        CrashlyticsLogger.logStackTrace();

        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + currentCase.getDriverPhoneNo()));
        startActivity(intent);
    }

    @Override
    public void onStart() {
        super.onStart();

        // The case is requested on every start, so returning to the screen refreshes it. A cached
        // result and then a fresh one can each call showCase.
        presenter.requestCase(caseId);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        driverNumber.setText(ResourceUtils.getString(R.string.driver));
    }
}
