/*
 * Turns a navigation tag string into a new fragment instance. FragmentNavigator calls
 * createFragment whenever it needs a fragment that the FragmentManager does not already hold under
 * that tag, and it uses the same string as both the fragment tag and the back stack entry name. A
 * null result for an unknown tag makes every navigator method return without touching the back
 * stack. The factory keeps no state besides the static instance set in its constructor.
 */
package app.navigation;

import androidx.fragment.app.Fragment;

import app.login.LoginFragment;
import app.ui.autoeta.LocationPermissionFragment;
import app.ui.progressreport.ProgressReportFragment;

import com.garvivik.onscene.ui.screen.fragments.archive.ArchiveFragment;
import com.garvivik.onscene.ui.screen.fragments.cases.CasesFragment;
import com.garvivik.onscene.ui.screen.fragments.details_flow.customer.CustomerFragment;
import com.garvivik.onscene.ui.screen.fragments.details_flow.details.DetailsFragment;
import com.garvivik.onscene.ui.screen.fragments.details_flow.documents.DocumentsFragment;
import com.garvivik.onscene.ui.screen.fragments.details_flow.documents.pdf_view.PdfReaderFragment;
import com.garvivik.onscene.ui.screen.fragments.details_flow.images_gallery.ImagesGalleryFragment;
import com.garvivik.onscene.ui.screen.fragments.details_flow.location.LocationFragment;
import com.garvivik.onscene.ui.screen.fragments.details_flow.problem_details.ProblemDetailsFragment;
import com.garvivik.onscene.ui.screen.fragments.details_flow.vehicle.VehicleFragment;
import com.garvivik.onscene.ui.screen.fragments.no_workshop_selected.NoWorkshopSelectedFragment;
import com.garvivik.onscene.ui.screen.fragments.progress_flow.archive.ProgressArchiveFragment;
import com.garvivik.onscene.ui.screen.fragments.progress_flow.etc.EtcFragment;
import com.garvivik.onscene.ui.screen.fragments.progress_flow.progress.ProgressFragment;
import com.garvivik.onscene.ui.screen.fragments.progress_flow.repair.approval.RepairApprovalFragment;
import com.garvivik.onscene.ui.screen.fragments.progress_flow.repair.main.RepairMainFragment;
import com.garvivik.onscene.ui.screen.fragments.progress_flow.repair.question.RepairQuestionFragment;
import com.garvivik.onscene.ui.screen.fragments.progress_flow.risk_assessments.RiskAssessmentsFragment;
import com.garvivik.onscene.ui.screen.fragments.progress_flow.start.automatic.AutomaticEtaFragment;
import com.garvivik.onscene.ui.screen.fragments.progress_flow.start.manual.ManualEtaFragment;
import com.garvivik.onscene.ui.screen.fragments.progress_flow.start.prepare.PrepareEtaFragment;
import com.garvivik.onscene.ui.screen.fragments.progress_flow.technician_status.TechnicianStatusFragment;
import com.garvivik.onscene.ui.screen.fragments.progress_flow.vehicle_identification.VehicleIdentificationFragment;
import com.garvivik.onscene.ui.screen.fragments.settings.SettingsFragment;

/**
 * Factory class for creating fragments
 */
public class FragmentFactory implements FragmentProvider {
    /**
     * Overwritten by every construction, so it refers to the most recently created factory.
     */
    private static FragmentProvider instance;

    public FragmentFactory() {
        instance = this;
    }

    /**
     * Each matching call builds a new fragment, with no arguments attached; FragmentNavigator
     * attaches the bundle afterwards. Reusing a fragment that already exists is done by the
     * navigator looking the tag up first. A null tag throws NullPointerException, because a switch
     * on a String dereferences it.
     */
    public Fragment createFragment(String tag) {
        switch (tag) {
            case "LOGIN":
                return new LoginFragment();
            case "CASES":
                return new CasesFragment();
            case "ARCHIVE":
                return new ArchiveFragment();
            case "SETTINGS":
                return new SettingsFragment();
            case "NO_WORKSHOP_SELECTED":
                return new NoWorkshopSelectedFragment();
            case "CASE_DETAILS":
                return new DetailsFragment();
            case "CASE_DETAILS_PROBLEM_DETAILS":
                return new ProblemDetailsFragment();
            // CASE_DETAILS_LOCATION and CASE_PROGRESS_START_MANUAL_LOCATION both build a
            // LocationFragment. Because the tag names the fragment and its back stack entry, the
            // two are separate entries that can both be on the stack.
            case "CASE_DETAILS_LOCATION":
                return new LocationFragment();
            case "CASE_DETAILS_CUSTOMER":
                return new CustomerFragment();
            case "CASE_DETAILS_DOCUMENTS":
                return new DocumentsFragment();
            case "CASE_DETAILS_VEHICLE":
                return new VehicleFragment();
            case "CASE_DETAILS_IMAGES_GALLERY":
                return new ImagesGalleryFragment();
            case "CASE_DETAILS_DOCUMENT_VIEW":
                return new PdfReaderFragment();
            case "CASE_PROGRESS":
                return new ProgressFragment();
            case "CASE_PROGRESS_ARCHIVE":
                return new ProgressArchiveFragment();
            case "CASE_PROGRESS_TECHNICIAN_STATUS":
                return new TechnicianStatusFragment();
            case "CASE_PROGRESS_RISK_ASSESSMENT":
                return new RiskAssessmentsFragment();
            case "CASE_PROGRESS_START_MANUAL":
                return new ManualEtaFragment();
            case "CASE_PROGRESS_START_MANUAL_LOCATION":
                return new LocationFragment();
            case "CASE_PROGRESS_START_AUTOMATIC":
                return new AutomaticEtaFragment();
            case "CASE_PROGRESS_REPAIR":
                return new RepairMainFragment();
            case "CASE_PROGRESS_REPAIR_QUESTION":
                return new RepairQuestionFragment();
            case "CASE_PROGRESS_REPAIR_APPROVAL":
                return new RepairApprovalFragment();
            // Tag strings must match exactly, including case. For example,
            // "case_progress_prepare_eta" falls through to default and yields null.
            case "CASE_PROGRESS_PREPARE_ETA":
                return new PrepareEtaFragment();
            case "CASE_PROGRESS_REPORT":
                return new ProgressReportFragment();
            case "CASE_PROGRESS_VEHICLE_IDENTIFICATION":
                return new VehicleIdentificationFragment();
            case "CASE_PROGRESS_ETC":
                return new EtcFragment();
            // ASK_PERMISSIONS is the only tag here whose fragment is not part of the case, login,
            // archive or settings screens; it yields a LocationPermissionFragment.
            case "ASK_PERMISSIONS":
                return new LocationPermissionFragment();
            // Unknown tags give null, which callers treat as "no navigation" instead of an error.
            default:
                return null;
        }
    }

}
