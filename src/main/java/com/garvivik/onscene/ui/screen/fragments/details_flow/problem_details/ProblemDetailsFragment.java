/*
 * Shows a service case's problem description, its vehicle details and a list of fault codes on one
 * screen. onCreateView binds the views and asks ProblemDetailsPresenter to load the case. It also
 * fetches fault codes over the network on its own; the two requests run independently and either
 * may finish first. The presenter calls back into showCase, which stores the case in currentCase
 * and then starts loadVehicleMileage, which reads that field. Tapping a fault code row opens a
 * bottom sheet with that code's full details, and rows are built with the inflater saved in
 * onCreateView.
 */
package com.garvivik.onscene.ui.screen.fragments.details_flow.problem_details;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.garvivik.onscene.R;
import com.garvivik.onscene.data.providers.CaseProvider;
import com.garvivik.onscene.data.providers.ProviderCallback;
import com.garvivik.onscene.data.providers.UserDataProvider;
import com.garvivik.onscene.model.cases.Case;
import com.garvivik.onscene.model.cases.FaultCodes;
import com.garvivik.onscene.model.cases.FaultCodesEntry;
import com.garvivik.onscene.model.cases.FaultCodesValues;
import com.garvivik.onscene.network.ApiClient;
import com.garvivik.onscene.ui.screen.base.BaseCaseFragment;
import com.garvivik.onscene.utils.Analytics;
import com.garvivik.onscene.utils.CrashlyticsLogger;
import com.garvivik.onscene.utils.DateUtils;
import com.garvivik.onscene.utils.FormatUtils;
import com.garvivik.onscene.utils.ResourceUtils;

import app.model.User;
import app.model.progress.VehicleRecord;

import java.net.HttpURLConnection;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProblemDetailsFragment extends BaseCaseFragment implements ProblemDetailsView {

    @BindView(R.id.descriptionTitle)
    TextView descriptionTitle;
    @BindView(R.id.faultCodesTitle)
    TextView faultCodesTitle;
    @BindView(R.id.descriptionField)
    TextView descriptionField;
    @BindView(R.id.faultCodesLayout)
    LinearLayout faultCodesLayout;

    @BindView(R.id.caseVehicleModel)
    TextView caseVehicleModel;
    @BindView(R.id.caseVehicleChassi)
    TextView caseVehicleChassi;
    @BindView(R.id.caseVehicleReg)
    TextView caseVehicleReg;
    @BindView(R.id.caseVehicleMileage)
    TextView caseVehicleMileage;
    @BindView(R.id.caseVehicleYear)
    TextView caseVehicleYear;
    @BindView(R.id.caseVehicleType)
    TextView caseVehicleType;
    @BindView(R.id.caseVehicleFuelType)
    TextView caseVehicleFuelType;
    @BindView(R.id.vehicleTitle)
    TextView vehicleTitle;
    @BindView(R.id.caseVehicleModelTitle)
    TextView caseVehicleModelTitle;
    @BindView(R.id.caseVehicleChassiTitle)
    TextView caseVehicleChassiTitle;
    @BindView(R.id.caseVehicleRegTitle)
    TextView caseVehicleRegTitle;
    @BindView(R.id.caseVehicleMileageTitle)
    TextView caseVehicleMileageTitle;
    @BindView(R.id.caseVehicleYearTitle)
    TextView caseVehicleYearTitle;
    @BindView(R.id.caseVehicleTypeTitle)
    TextView caseVehicleTypeTitle;

    /**
     * Created and attached in onCreateView; it delivers the loaded case through showCase.
     */
    private ProblemDetailsPresenter<ProblemDetailsView, ProblemDetailsDataSource> presenter;

    /**
     * Set by showCase before its isAdded check and read by loadVehicleMileage and its callback;
     * null until the first case arrives.
     */
    Case currentCase;

    /**
     * Captured in onCreateView so that createFaultCodeView can inflate rows later, from inside the
     * network callback.
     */
    private LayoutInflater layoutInflater;

    /**
     * Builds one row showing the dataset id and heading; tapping it opens the detail sheet for
     * that same entry. The row is inflated with no parent, so the caller attaches it with addView.
     */
    private View createFaultCodeView(FaultCodesValues entry) {

        View faultCode = layoutInflater.inflate(R.layout.layout_fault_codes, null);

        TextView datasetId = faultCode.findViewById(R.id.datasetId);
        datasetId.setText(entry.getChrDatasetID());

        TextView header = faultCode.findViewById(R.id.header);
        header.setText(entry.getChrHeading());

        faultCode.setOnClickListener(view -> onFaultCodeClicked(entry, view));

        return faultCode;
    }

    private void onFaultCodeClicked(FaultCodesValues entry, View view) {
        showFaultCodeDialog(entry);
    }

    /**
     * Fetches fault codes for the case asynchronously and appends one row per entry to
     * faultCodesLayout. It logs and returns with nothing shown in three cases: there is no valid
     * user profile, the case is not found in CaseProvider, or the case has no case number.
     */
    private void loadFaultCodes(String entryId) {

        User user = UserDataProvider.getInstance().getProfile();
        if(user == null || !user.isCorrect()) {
            CrashlyticsLogger.logValue("user is null or incorrect");
            return;
        }

        Case item = CaseProvider.getInstance().findCaseByEntryId(entryId);
        if (item==null || item.getCaseNo() == null) {
            CrashlyticsLogger.logValue("item is null or caseNo is null");
            return;
        }

        // The request carries the user's name and key plus the case's fault code GUID, and is sent
        // to the base and path that User supplies.
        Call<FaultCodes> call = ApiClient.getInstance(User.getSosBase()).getService().getFaultCodes(
                User.getSosPath(),
                user.getUserName(),
                user.getBase64UserKey(),
                item.getFaultCodesGuid());

        call.enqueue(new Callback<FaultCodes>() {
            // A transport failure has no HTTP code, so analytics records the status text
            // not_available instead.
            @Override
            public void onFailure(@NonNull Call<FaultCodes> call, @NonNull Throwable throwable) {
                CrashlyticsLogger.logStackTrace();
                Bundle params = new Bundle();
                params.putString(Analytics.EventParam.HTTP_STATUS.getKey(), "not_available");
                Analytics.logEvent(Analytics.Event.HTTP_GET_CASE_DETAILS, params);
            }

            @Override
            public void onResponse(@NonNull Call<FaultCodes> call, @NonNull Response<FaultCodes> response) {
                CrashlyticsLogger.logStackTrace();

                // Only a 200 with a body adds rows, and only while the fragment is still added.
                // Any other code adds nothing but is still logged below.
                if(isAdded() && response.code() == HttpURLConnection.HTTP_OK && response.body() != null) {
                    FaultCodes faultCodes = response.body();

                    FaultCodesEntry[] entries = faultCodes.getEntries();
                    // Each entry adds two children, its row and an empty Space after it, so three
                    // entries give six children.
                    for(FaultCodesEntry entry : entries) {
                        View view = createFaultCodeView(entry.getValues());
                        faultCodesLayout.addView(view);
                        faultCodesLayout.addView(new Space(requireContext()));
                    }

                    // The title is only ever made visible here, never hidden, so an empty entry
                    // list leaves its visibility unchanged.
                    if(entries.length > 0) {
                        faultCodesTitle.setVisibility(View.VISIBLE);
                    }

                }
                // The same analytics event is sent for every response, carrying the numeric code
                // as text; for example, 404 is sent as "404".
                Bundle params = new Bundle();
                params.putString(Analytics.EventParam.HTTP_STATUS.getKey(), String.valueOf(response.code()));
                Analytics.logEvent(Analytics.Event.HTTP_GET_CASE_DETAILS, params);
            }
        });
    }

    /**
     * Opens a bottom sheet listing six title and value pairs for one fault code. requireNonNull
     * makes a missing view id fail right at that line with a NullPointerException, and
     * requireContext throws if the fragment is no longer attached.
     */
    private void showFaultCodeDialog(FaultCodesValues entry) {

        final BottomSheetDialog dialog = new BottomSheetDialog(requireContext());
        dialog.setContentView(R.layout.bottomsheetdialog_fault_codes);

        TextView headerTitle = dialog.findViewById(R.id.headerTitle);
        TextView headerValue = dialog.findViewById(R.id.headerValue);
        Objects.requireNonNull(headerTitle).setText(ResourceUtils.getString(R.string.header));
        Objects.requireNonNull(headerValue).setText(entry.getChrHeading());

        TextView causeTitle = dialog.findViewById(R.id.causeTitle);
        TextView causeValue = dialog.findViewById(R.id.causeValue);
        Objects.requireNonNull(causeTitle).setText(ResourceUtils.getString(R.string.cause));
        Objects.requireNonNull(causeValue).setText(entry.getChrCause());

        TextView detectionTitle = dialog.findViewById(R.id.detectionTitle);
        TextView detectionValue = dialog.findViewById(R.id.detectionValue);
        Objects.requireNonNull(detectionTitle).setText(ResourceUtils.getString(R.string.detection));
        Objects.requireNonNull(detectionValue).setText(entry.getChrDetection());

        TextView actionTitle = dialog.findViewById(R.id.actionTitle);
        TextView actionValue = dialog.findViewById(R.id.actionValue);
        Objects.requireNonNull(actionTitle).setText(ResourceUtils.getString(R.string.action));
        Objects.requireNonNull(actionValue).setText(entry.getChrAction());

        TextView systemReactionTitle = dialog.findViewById(R.id.systemReactionTitle);
        TextView systemReactionValue = dialog.findViewById(R.id.systemReactionValue);
        Objects.requireNonNull(systemReactionTitle).setText(ResourceUtils.getString(R.string.system_reaction));
        Objects.requireNonNull(systemReactionValue).setText(entry.getChrSystemReaction());

        TextView datasetIdTitle = dialog.findViewById(R.id.datasetIdTitle);
        TextView datasetIdValue = dialog.findViewById(R.id.datasetIdValue);
        Objects.requireNonNull(datasetIdTitle).setText(ResourceUtils.getString(R.string.dataset_id));
        Objects.requireNonNull(datasetIdValue).setText(entry.getChrDatasetID());

        ImageView closeButton = dialog.findViewById(R.id.closeButton);
        // The close icon dismisses the sheet.
        Objects.requireNonNull(closeButton).setOnClickListener(view -> dialog.dismiss());

        dialog.show();
    }


    /**
     * Fills the mileage field from CaseProvider's vehicle lookup for the current case. Only
     * onCached acts; results, errors and pending states leave the field untouched. It dereferences
     * currentCase, so it must run after showCase has set that field.
     */
    private void loadVehicleMileage() {
        CaseProvider.getInstance().getVehicle(currentCase.getEntryId(), new ProviderCallback(){
            @Override
            public void onResult(Object obj) {

            }

            @Override
            public void onCached(Object obj) {
                // The dash remains only when the object is not a VehicleRecord and currentCase is
                // null.
                String vehicleMileage = ResourceUtils.getString(R.string.case_details_empty_dash);
                // Falls back to the case's own mileage when no vehicle record is returned
                if (obj instanceof VehicleRecord) {
                    vehicleMileage = FormatUtils.formatMileage(((VehicleRecord) obj).getVehicleMilage());
                }
                else if(currentCase != null) {
                    vehicleMileage = FormatUtils.formatMileage(currentCase.getVehicleMilage());
                }
                caseVehicleMileage.setText(vehicleMileage);
            }

            @Override
            public void onError(String error) {

            }

            @Override
            public void onPending(Object obj) {

            }
        });
    }

    /**
     * Receives a case from the presenter and fills in the description and vehicle fields. A new
     * Case is built from item and stored before the isAdded check. The field is therefore updated
     * even while the fragment is detached, but views are touched only while it is added.
     */
    @Override
    public void showCase(Case item) {
        CrashlyticsLogger.logValue("item=" + item);

        currentCase = new Case(item);

        if(!isAdded()) return;

        descriptionField.setText(currentCase.getProblemDesc());

        // A missing model, chassis, registration or type value shows this dash.
        String emptyValue = ResourceUtils.getString(R.string.case_details_empty_dash);

        caseVehicleModel.setText((currentCase!=null && currentCase.getVehicleModel()!=null) ? currentCase.getVehicleModel() : emptyValue);
        caseVehicleChassi.setText((currentCase!=null && currentCase.getChassiNo()!=null) ? currentCase.getChassiNo() : emptyValue);
        caseVehicleReg.setText((currentCase!=null && currentCase.getRegNo()!=null) ? currentCase.getRegNo() : emptyValue);
        caseVehicleType.setText((currentCase!=null && currentCase.getVehicleType()!=null) ? currentCase.getVehicleType() : emptyValue);
        // The fuel badge needs both a vehicle type and a fuel type; otherwise it is reset to a
        // plain dash with normal weight and a transparent background.
        if(currentCase!= null && currentCase.getVehicleType()!=null && currentCase.getFuelType()!=null) {
            caseVehicleFuelType.setText(currentCase.getFuelType().toUpperCase());
            caseVehicleFuelType.setTypeface(null, Typeface.BOLD);
            // Labels are matched case-insensitively. Electric or hybrid gets one colour and gas,
            // LNG or CNG another; any other fuel type keeps the view's current background.
            if (currentCase.getFuelType().equalsIgnoreCase(Case.FuelType.ELECTRIC.getLabel()) ||
                    currentCase.getFuelType().equalsIgnoreCase(Case.FuelType.HYBRID.getLabel())) {
                caseVehicleFuelType.setBackgroundColor(ResourceUtils.getColorCompat(R.color.fuelTypeElectric));
            } else if (currentCase.getFuelType().equalsIgnoreCase(Case.FuelType.GAS.getLabel()) ||
                       currentCase.getFuelType().equalsIgnoreCase(Case.FuelType.LNG.getLabel()) ||
                       currentCase.getFuelType().equalsIgnoreCase(Case.FuelType.CNG.getLabel())) {
                caseVehicleFuelType.setBackgroundColor(ResourceUtils.getColorCompat(R.color.fuelTypeGas));
            }
        }
        else {
            caseVehicleFuelType.setText(emptyValue);
            caseVehicleFuelType.setTypeface(null, Typeface.NORMAL);
            caseVehicleFuelType.setBackgroundColor(Color.TRANSPARENT);
        }

        // Mileage is loaded only after currentCase is set, because the lookup and its callback
        // both read that field.
        loadVehicleMileage();

        // The year is written only when a delivery date exists; otherwise the field keeps its
        // previous text. A computed year of 2019 shows "2019", while 0 or less shows the dash.
        if(currentCase!=null && currentCase.getVehicleDeliveryDate()!=null) {
            int year = DateUtils.getYear(currentCase.getVehicleDeliveryDate());
            caseVehicleYear.setText(year > 0 ? ""+year : emptyValue);
        }
    }

    /**
     * Binds the views and sets the labels, then starts both loads. The inflater must be stored
     * before fault code rows can be built, and the views must be bound before presenter callbacks
     * reach showCase.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        layoutInflater = inflater;

        View root = inflater.inflate(R.layout.fragment_details_problem, container, false);
        ButterKnife.bind(this, root);

        showBackToolbar(ResourceUtils.getString(R.string.problem_title));

        selectTab(0);

        descriptionTitle.setText(ResourceUtils.getString(R.string.description));
        faultCodesTitle.setText(ResourceUtils.getString(R.string.fault_codes));

        vehicleTitle.setText(ResourceUtils.getString(R.string.case_details_vehicle_title));
        caseVehicleModelTitle.setText(ResourceUtils.getString(R.string.case_details_vehicle_model));
        caseVehicleChassiTitle.setText(ResourceUtils.getString(R.string.case_details_vehicle_chassi));
        caseVehicleRegTitle.setText(ResourceUtils.getString(R.string.case_details_vehicle_reg));
        caseVehicleMileageTitle.setText(ResourceUtils.getString(R.string.case_details_vehicle_mileage));
        caseVehicleYearTitle.setText(ResourceUtils.getString(R.string.case_details_vehicle_year));
        caseVehicleTypeTitle.setText((ResourceUtils.getString(R.string.caseVehicleType)));

        // A new presenter is made each time the view is created, and it is attached before
        // loadCase so it has a view to deliver the case to.
        presenter = new ProblemDetailsPresenter<>();
        presenter.attachView(this);
        // The case entry id goes both here and to loadFaultCodes.
        presenter.loadCase(caseId);

        loadFaultCodes(caseId);

        Analytics.logScreenViewDelayed(this, Analytics.View.CASE_DETAILS_VIEW_PROBLEM_DETAILS);
        return root;
    }

}
