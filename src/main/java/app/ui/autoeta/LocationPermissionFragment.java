/*
 * A permission screen that obtains location access and then hands control to the auto-ETA
 * presenter. Allow checks, in order, whether GPS is on and whether fine location is granted. If
 * either is missing it sends the user to system settings or the permission prompt, and it calls
 * enableAutoEta only once both hold. Deny opens a dialog whose confirm button also calls
 * enableAutoEta and whose cancel restores the buttons. The presenter is created and attached in
 * onCreateView, and hideLoading relies on the binding made there.
 */
package app.ui.autoeta;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.navigation.Refreshable;
import app.ui.binding.FragmentLocationPermissionAskBinding;

import com.garvivik.onscene.R;
import com.garvivik.onscene.data.services.LocationServiceManager;
import com.garvivik.onscene.ui.screen.base.BaseFragment;
import com.garvivik.onscene.ui.screen.base.ScreenView;
import com.garvivik.onscene.ui.widget.DialogButton;
import com.garvivik.onscene.utils.CrashlyticsLogger;
import com.garvivik.onscene.utils.ResourceUtils;

public class LocationPermissionFragment extends BaseFragment implements ScreenView, Refreshable {
    private FragmentLocationPermissionAskBinding binding;
    private AutoEtaPresenterContract<ScreenView, AutoEtaInteractor> presenter;

    /**
     * Registered as a field initializer so the launcher exists before the fragment is created,
     * which AndroidX requires. The callback enables auto-ETA only on a granted result and
     * re-enables the buttons either way.
     */
    private final ActivityResultLauncher<String> permissionLauncher = registerForActivityResult(
            new ActivityResultContracts.RequestPermission(),
            new ActivityResultCallback<Boolean>() {
                @Override
                public void onActivityResult(Boolean result) {
                    if (result) {
                        presenter.enableAutoEta();
                    }
                    hideLoading();
                }
            });

    /**
     * GPS is checked before the permission, so the prompt appears only once location is switched
     * on. The two fallback branches restore the buttons because the flow continues in system
     * settings or the permission prompt. The last branch leaves the buttons as they are and lets
     * the presenter navigate.
     */
    private void onAllowClicked(View v) {
        if (!LocationServiceManager.getInstance().isGpsEnabled()) {
            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            startActivity(intent);
            hideLoading();
        } else if (!LocationServiceManager.getInstance().hasLocationPermission()) {
            permissionLauncher.launch(Manifest.permission.ACCESS_FINE_LOCATION);
            hideLoading();
        } else {
            presenter.enableAutoEta();
        }
    }

    private void onLocationDialogConfirmed(DialogInterface dialog, int which) {
        CrashlyticsLogger.logStackTrace();
        presenter.enableAutoEta();
    }

    private void onLocationDialogCancelled(DialogInterface dialog) {
        CrashlyticsLogger.logStackTrace();
        hideLoading();
    }

    private void onDenyClicked(View v) {
        DialogButton button = new DialogButton();
        button.setText(ResourceUtils.getString(R.string.confirm));
        button.setClickListener((dialog, which) -> onLocationDialogConfirmed(dialog, which));
        showDialogWithListener(
                ResourceUtils.getString(R.string.auto_eta_title),
                ResourceUtils.getString(R.string.location_permission_popup),
                button,
                dialog -> onLocationDialogCancelled(dialog)
        );
    }

    @Override
    public void refresh() {
        // Refreshing this screen closes the whole hosting activity rather than reloading its
        // content.
        requireActivity().finish();
    }

    @Nullable
    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // The binding is assigned before the presenter is attached, so later callbacks that reach
        // hideLoading find it set.
        binding = FragmentLocationPermissionAskBinding.inflate(getLayoutInflater());

        presenter = new AutoEtaPresenter<>();
        presenter.attachView(this);

        binding.description.setText(ResourceUtils.getString(R.string.location_permission_description));
        binding.allow.setText(ResourceUtils.getString(R.string.allow));
        binding.deny.setText(ResourceUtils.getString(R.string.deny));
        binding.allow.setOnClickListener(v -> onAllowClicked(v));
        binding.deny.setOnClickListener(v -> onDenyClicked(v));

        return binding.getRoot();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Enables both buttons and stops their loading indicators; the permission callback, the
     * settings and prompt branches, and dialog cancel all end here.
     */
    @Override
    public void hideLoading() {
        binding.allow.setEnabled(true);
        binding.allow.hideLoading();
        binding.deny.setEnabled(true);
        binding.deny.hideLoading();
    }
}
