/*
 * Drives the main screen as the view for MainPresenter. onCreate wires the views, the presenter,
 * the bottom menu and the maintenance banner, and presenter callbacks then drive tabs, dialogs and
 * upload progress. Adding an image runs as a chain. The camera tab or a re-entry calls
 * checkCameraPermissionsAndStart, which gates on the privacy flag, then permissions, then case
 * ownership, before offering the source chooser. onActivityResult opens the confirm dialog, whose
 * onShow starts ImageLoadTask on a worker thread; a successful copy posts loadPreviewImage back
 * through the handler, and the loaded preview installs the rotate and confirm actions. rotation
 * and imageUri are shared across these steps, and uploadDialog must be shown before any progress
 * update arrives.
 */
package com.garvivik.onscene.ui.screen.activities.main_activity;

import android.Manifest;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;

import app.config.CacheConfig;
import app.model.User;
import app.navigation.FragmentNavigator;
import app.navigation.Refreshable;
import app.storage.ProviderSettings;
import app.storage.Task;
import useralert.UserAlertManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.garvivik.onscene.R;
import com.garvivik.onscene.app.App;
import com.garvivik.onscene.data.events.EventManager;
import com.garvivik.onscene.data.providers.AssistanceNumberProvider;
import com.garvivik.onscene.data.providers.CaseProvider;
import com.garvivik.onscene.model.cases.Case;
import com.garvivik.onscene.ui.screen.base.BaseActivity;
import com.garvivik.onscene.ui.widget.BottomMenu;
import com.garvivik.onscene.ui.widget.DialogButton;
import com.garvivik.onscene.useralert.model.Alert;
import com.garvivik.onscene.utils.ImagePicker;
import com.garvivik.onscene.utils.ImageUtils;
import com.garvivik.onscene.utils.CrashlyticsLogger;
import com.garvivik.onscene.utils.PackageUtils;
import com.garvivik.onscene.utils.ResourceUtils;
import com.garvivik.onscene.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

/** Main screen: hosts the bottom menu, the maintenance banner and the flow for adding an image to the current case. */
public class MainActivity extends BaseActivity implements MainView, MainViewCallbacks {
    /** Enabled state of each bottom menu tab, by position. */
    public static final boolean[] tabEnabled = {true, false, true};
    @BindView(R.id.bottomMenu) BottomMenu  bottomMenu;// Bottom tab bar (details | camera | progress)
    @BindView(R.id.userFullName) TextView    userFullName;// Name of the signed-in user
    /**
     * Created and attached in onCreate; uploads, navigation, logout and settings all go through
     * it.
     */
    private   MainPresenter<MainView, MainInteractor> presenter;
    private   int           rotation    = 0;// Rotation in degrees chosen in the preview dialog (0, 90, 180 or 270)
    private   Uri           imageUri;// Uri of the picked or captured image

    private   AlertDialog   uploadDialog;// Dialog that shows the upload progress

    /**
     * Sets up the rotate buttons and the confirm button of the preview dialog.
     */

    private void bindImageDialog(@NonNull final AlertDialog dialog, @NonNull final ImageView imageView, final String caseId) {
        // Buttons are looked up in the shown dialog; when one is missing, that rotation direction
        // is simply not offered.
        final Button turnLeft = dialog.findViewById(R.id.turnLeft);
        if (turnLeft != null) {
            turnLeft.setOnClickListener(v -> {
                // A left turn steps down by 90 and wraps 0 to 270, e.g. 90 → 0 → 270, keeping the
                // stored angle in 0..270 while the view itself turns by -90.
                if (rotation <= 0) {rotation = 270;} else {rotation -= 90;}
                ViewUtils.rotateImageView(imageView, -90);
            });
        }

        final Button turnRight = dialog.findViewById(R.id.turnRight);
        if (turnRight != null) {
            turnRight.setOnClickListener(v -> {
                // A right turn steps up by 90 and wraps 270 to 0, e.g. 180 → 270 → 0. The stored
                // angle, not the view's, is what uploadCaseImage receives.
                if (rotation >= 270) {rotation = 0;} else {rotation += 90;}
                ViewUtils.rotateImageView(imageView, 90);
            });
        }

        // Replaces the empty placeholder action set in showImageConfirmDialog, so confirming
        // uploads only once a preview has loaded. The case id is fixed here, but rotation is read
        // at the moment the button is pressed.
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, ResourceUtils.getString(R.string.confirm), (d, which) -> {
            // The upload dialog must exist before uploadCaseImage, since showProgressPercent and
            // dismissUploadDialog read uploadDialog.
            showUploadingDialog();
            presenter.uploadCaseImage(caseId, rotation);
        });
    }

    /**
     * Fills the bottom menu from the array resources and listens for tab changes.
     */

    private void  setupBottomMenu() {
        // Without a bound menu, nothing is set up and no tab listener is registered.
        if (bottomMenu == null) {
            return;
        }
        // The menu starts hidden, and showBottomMenu shows it.
        bottomMenu.hide();

        // Text and icons come from parallel array resources, one entry per tab position.
        final String[]  values = ResourceUtils.getStringArray(R.array.bottom_menu_text);
        final int[]     icons  = ResourceUtils.getResourceIds(R.array.bottom_menu_icon);

        // Tabs are added only when both arrays are non-empty and of equal length; otherwise the
        // menu stays empty and gets no listener.
        if (values.length > 0 && values.length == icons.length) {
            for (int i = 0; i < values.length; i ++) {
                // tabEnabled is indexed by the same position, so it needs at least as many entries
                // as the text array; with its three entries, the middle tab starts disabled.
                bottomMenu.addTab(values[i], icons[i], tabEnabled[i]);
            }
            // Every tab change is forwarded with its position to navigateToTab.
            bottomMenu.setOnTabChangeListener(this::navigateToTab);
        }
    }

    /**
     * Handles a bottom menu tab: case details, camera or case progress. Falls back to the case list when the
     * current case is missing or in another state.
     */

    private void     navigateToTab(final int position) {
        // The case comes from the arguments of the fragment under the navigator's current tag.
        // With no fragment or no arguments, an empty bundle is used, so the lookup below gets a
        // null id.
        final Fragment                  currentFragment = getSupportFragmentManager().findFragmentByTag(FragmentNavigator.getInstance().getCurrentTag());
        final Bundle              bundle          = currentFragment == null ? null : currentFragment.getArguments();
        // When the fragment has arguments, args is that same bundle, so the putInt calls below
        // write into the fragment's own arguments.
        final Bundle                    args            = bundle == null ? new Bundle() : bundle;

        final Case                      currentCase     = CaseProvider.getInstance().findCaseByEntryId(args.getString("id"));

        // Only pending, ongoing and archived cases allow tab navigation; a missing case or any
        // other state falls back to showing the case list.
        if (currentCase != null && (currentCase.getCaseState() == Case.State.PENDING.getValue() || currentCase.getCaseState() == Case.State.ONGOING.getValue() || currentCase.getCaseState() == Case.State.ARCHIVED.getValue())) {

            switch (position) {
                // Ongoing cases open details after the cases screen, and archived ones after the
                // archive screen. A pending case only gets the position stored and no navigation
                // happens.
                case 0:
                    args.putInt("bottomMenuPosition", 0);
                    if (currentCase.getCaseState() == Case.State.ONGOING.getValue()) {
                        getNavigator().replaceAfter("CASES", "CASE_DETAILS", args);
                    } else if (currentCase.getCaseState() == Case.State.ARCHIVED.getValue()) {
                        getNavigator().replaceAfter("ARCHIVE", "CASE_DETAILS", args);
                    }
                    break;

                case 1:
                    // The camera tab runs the full image flow for any of the three accepted
                    // states.
                    checkCameraPermissionsAndStart();
                    break;
                case 2:
                    // Same split as tab 0, except that archived cases get a separate progress
                    // screen.
                    args.putInt("bottomMenuPosition", 2);
                    if (currentCase.getCaseState() == Case.State.ONGOING.getValue()) {
                        getNavigator().replaceAfter("CASES", "CASE_PROGRESS", args);
                    } else if (currentCase.getCaseState() == Case.State.ARCHIVED.getValue()) {
                        getNavigator().replaceAfter("ARCHIVE", "CASE_PROGRESS_ARCHIVE", args);
                    }
                    break;
            }
        } else {
            FragmentNavigator.getInstance().showTag("CASES");
        }
    }

    /**
     * Opens the dialer with the assistance phone number.
     */

    private void callSupportFromDialog(DialogInterface dialog, int which) {
        // ACTION_DIAL only fills the number into the dialer; the user still places the call.
        // Spaces are stripped before the number goes into the tel: Uri.
        CrashlyticsLogger.logStackTrace();
        final Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + AssistanceNumberProvider.getInstance().getPhoneNumberWithoutSpaces()));
        startActivity(intent);
    }

    /**
     * Opens the dialer with the assistance phone number.
     */

    private void callSupportFromPrompt(DialogInterface dialog, int which) {
        // Does the same as callSupportFromDialog; it is the positive action of the prompt variant
        // that also takes a dismiss listener.
        CrashlyticsLogger.logStackTrace();
        final Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + AssistanceNumberProvider.getInstance().getPhoneNumberWithoutSpaces()));
        startActivity(intent);
    }

    /**
     * Loads the image into the preview dialog; once it is shown, the rotate and confirm buttons are set up.
     */

    final void   loadPreviewImage(@NonNull final AlertDialog dialog, @NonNull ImageView imageView, @NonNull Uri imageUri, final String caseId) {
        // The bar belongs to the dialog's layout and is hidden on either outcome of the load.
        final ProgressBar  progressBar = dialog.findViewById(R.id.progressBarImage);

        // The application context ties the request to the app rather than to this activity. Memory
        // and disk caching are both skipped, so an image at a Uri used before is decoded afresh
        // instead of served from cache.
        Glide.with(App.getInstance().getApplicationContext())
            .load(imageUri)
            .dontAnimate()
            .skipMemoryCache(true)
            .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE)
            .fitCenter()
            .centerInside()
            .listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException glideException, Object model, Target<Drawable> target, boolean isFirstResource) {
                    // On failure the activity progress is hidden, but the rotate and confirm
                    // actions are not bound, so the confirm button keeps its empty placeholder.
                    CrashlyticsLogger.logValue(glideException != null ? glideException.getMessage() : null);
                    if (progressBar != null) {
                        progressBar.setVisibility(View.GONE);
                    }
                    hideProgress();
                    // Returning false lets Glide carry on with its own failure handling on the
                    // target.
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    CrashlyticsLogger.logValue(dataSource + ", " + model);
                    if (progressBar != null) {
                        progressBar.setVisibility(View.GONE);
                    }
                    hideProgress();
                    // Buttons are wired only after the image is visible, so rotation and upload
                    // act on an image the user has seen.
                    bindImageDialog(dialog, imageView, caseId);
                    // Returning false lets Glide set the drawable into imageView as usual.
                    return false;
                }
            }).into(imageView);
    }

    /**
     * Starts adding an image: shows the privacy notice once, asks for missing permissions, then lets the case
     * owner choose an image source.
     */

    private void checkCameraPermissionsAndStart() {
        // Reads the case id the same way navigateToTab does: from the current fragment's
        // arguments, or from an empty bundle.
        final Fragment                  currentFragment = getSupportFragmentManager().findFragmentByTag(FragmentNavigator.getInstance().getCurrentTag());
        final Bundle              bundle          = currentFragment == null ? null : currentFragment.getArguments();
        final Bundle                    args            = bundle == null ? new Bundle() : bundle;
        final boolean                   noPermission;
        // Android 13 and up need the camera permission plus READ_MEDIA_IMAGES; Android 6 to 12
        // need the camera permission plus both external storage permissions. Missing any one of
        // them counts as no permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            noPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            noPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED;
        } else {
            // Permissions are granted at install time below Android 6.0
            noPermission = false;
        }

        // The checks run in a fixed order: privacy notice, then permissions, then case ownership.
        // The privacy dialog and the permission result both call back into this method, so each
        // pass moves one step further. For example, a first run without permissions shows the
        // notice; confirming re-enters and requests permissions; granting re-enters and reaches
        // the chooser.
        if (!ProviderSettings.getBoolean("KEY_CHECK_START_CAMERA", false)) {
            showPrivacyDialog();
        } else if (noPermission) {
            requestCameraPermissions();// Result arrives in onRequestPermissionsResult
        } else {
            Case currentCase = CaseProvider.getInstance().findCaseByEntryId(args.getString("id"));
            // When no case matches the id, the flow ends here without any message.
            if (currentCase != null) {
                // Only the case owner may add images; anyone else gets a message instead of the
                // chooser.
                if (!currentCase.isCurrentUserIsOwner()) {
                    showCaseOwnedByOtherUser();
                } else {
                    showImageSourceChooser();
                }
            }
        }
    }

    /**
     * Requests camera and storage (or media images) permissions, depending on the Android version.
     */

    private void requestCameraPermissions() {
        // All three branches use request code 333, which onRequestPermissionsResult checks. There
        // the grant results are read by index, in the order of these arrays.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            requestPermissions(new String[] {Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES}, 333);
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            requestPermissions(new String[] {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 333);
        else {
            // Below Android 6, only the permissions not yet granted are requested, through the
            // compat helper.
            List<String> permissionsToRequest = new ArrayList<>();

            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                permissionsToRequest.add(Manifest.permission.CAMERA);
            }

            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                permissionsToRequest.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }

            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                permissionsToRequest.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }

            // Request permissions if at least one is not granted
            if (permissionsToRequest.size() > 0) {
                ActivityCompat.requestPermissions(this, permissionsToRequest.toArray(new String[permissionsToRequest.size()]), 333);
            }
        }
    }

    /**
     * Attaches the maintenance alerts to this activity and the banner container, with a style per alert level.
     */

    private void     loadMaintenanceBanner() {
        // Configures the shared manager in one chain. It polls the banner endpoint every
        // CacheConfig.TIMEOUT_SECONDS seconds, shows alerts both as dialogs over this activity and
        // as views inside the banner container, and sets a dialog style and a banner style for
        // each of the three alert levels. R.id.banner must already be in the content view, which
        // is why onCreate calls this after setContentView.
        UserAlertManager.getInstance()
                .init(getApplicationContext())
                .setBackendUrl("https://service.example/sosv2/corev2/banner.Json")
                .setPollIntervalSeconds(CacheConfig.TIMEOUT_SECONDS)
                .requestRefreshAfterChange()
                .attachDialogActivity(this)
                .attachActivity(this)
                .attachContainer((ViewGroup) findViewById(R.id.banner))
                .setDialogTheme(Alert.Style.INFO,    R.style.MaintenanceDialogInfo)
                .setDialogTheme(Alert.Style.WARNING, R.style.MaintenanceDialogWarning)
                .setDialogTheme(Alert.Style.ERROR,   R.style.MaintenanceDialogError)

                .setViewTheme(Alert.Style.INFO,    R.style.MaintenanceBannerInfo)
                .setViewTheme(Alert.Style.WARNING, R.style.MaintenanceBannerWarning)
                .setViewTheme(Alert.Style.ERROR,   R.style.MaintenanceBannerError);
    }

    /**
     * Offers to update the app; confirming opens the store.
     */

    private void     showAppUpdateDialog(String oldVersion, String newVersion) {
        // Confirming logs and opens the store page; declining only logs. The message is filled
        // with the app name and the new version.
        DialogButton positiveButton = new DialogButton();
        positiveButton.setText(ResourceUtils.getString(R.string.app_version_new_button_positive));

        positiveButton.setClickListener(new DialogInterface.OnClickListener() {
            @Override            public void onClick(DialogInterface dialog, int which) {            CrashlyticsLogger.logStackTrace();            PackageUtils.openPlayStore();}});
        DialogButton negativeButton = new DialogButton();
        negativeButton.setText(ResourceUtils.getString(R.string.app_version_new_button_negative));
        negativeButton.setClickListener(new DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface dialog, int which) {    CrashlyticsLogger.logStackTrace();}});

        showDialogWithTwoButtons(ResourceUtils.getString(R.string.app_version_new_title), String.format(ResourceUtils.getString(R.string.app_version_new_message), ResourceUtils.getString(R.string.app_name), newVersion), positiveButton, negativeButton);
    }

    /**
     * Resets the rotation and prepares the image on a worker thread; the preview is loaded on this thread afterwards.
     */

    private void prepareImageInBackground(@NonNull final AlertDialog dialog, @NonNull final ImageView img, @NonNull Uri originalUri, final String caseId) {
        CrashlyticsLogger.logStackTrace();
        // Each new image starts at 0 degrees, because every confirm dialog inflates a fresh,
        // unrotated view and uploadCaseImage receives this stored angle.
        rotation = 0;
        // The no-argument Handler binds to the calling thread's looper. This runs from the
        // dialog's onShow on the main thread, so ShowImageRunnable later runs there too.
        Handler handler = new Handler();

        // The copy runs on its own thread per image, keeping the UI responsive while the dialog
        // shows its progress bar.
        new Thread(new ImageLoadTask(this, originalUri, handler, dialog, img, caseId)).start();
    }

    /**
     * Lets the user pick an image from the gallery or take a photo.
     */

    private void showImageSourceChooser() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(ResourceUtils.getString(R.string.select_image));
        CharSequence[] options = {ResourceUtils.getString(R.string.from_library), ResourceUtils.getString(R.string.from_photo)};// Order matches the positions handled below
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface dialog, int which) {
                // Activity progress is shown before either source starts; it is hidden again by
                // onActivityResult or by the preview callbacks.
                MainActivity.this.showProgress();
                switch (which) {
                    // Request code 111 marks a gallery pick; onActivityResult reads the chosen Uri
                    // from the returned intent only for this code.
                    case 0: startActivityForResult(ImagePicker.createImageChooser(ResourceUtils.getString(R.string.gallery)), 111); break;
                    // For a photo, the target Uri is created first and kept in imageUri, because
                    // the camera writes to it and onActivityResult does not read the returned
                    // intent for this code. The ClipData and grant flags give the camera app read
                    // and write access to that Uri.
                    case 1: imageUri = ImageUtils.getCameraUri();
                        final Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE); takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                        takePictureIntent.setClipData(ClipData.newRawUri("", imageUri)); takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION); MainActivity.this.startActivityForResult(takePictureIntent, 222);
                        break;                    default: break;
                }
            }
        });

        builder.show();
    }

    /**
     * Offers to call the assistance phone number.
     */

    @Override    public void showCallAssistanceDialog() {
        // The message shows the number as the provider formats it, while the dial action strips
        // its spaces.
        CrashlyticsLogger.logStackTrace();
        DialogButton positiveButton = new DialogButton();
        positiveButton.setText(ResourceUtils.getString(R.string.cases_activity_dialog_phone_button_positive));

        positiveButton.setClickListener(this::callSupportFromDialog);

        DialogButton negativeButton = new DialogButton();
        negativeButton.setText(ResourceUtils.getString(R.string.cases_activity_dialog_phone_button_negative));
        negativeButton.setClickListener(null);

        showTwoButtonDialog(ResourceUtils.getFormattedString(R.string.cases_activity_dialog_phone_message, AssistanceNumberProvider.getInstance().getPhoneNumber()), positiveButton, negativeButton);
    }

    /**
     * Hides the bottom menu.
     */

    @Override    public void hideBottomMenu() {
        if (bottomMenu != null) bottomMenu.hide();
    }

    /**
     * Enables the bottom menu tab at the given position.
     */

    @Override    public void enableTab(int position) {
        if (bottomMenu != null) bottomMenu.enableTab(position);
    }

    /**
     * Selects the bottom menu tab at the given position.
     */

    @Override    public void selectTab(int position) {
        if (bottomMenu != null) bottomMenu.setSelectedTab(position);
    }

    /**
     * Dismisses the upload dialog.
     */

    @Override    public void dismissUploadDialog() {
        // Requires that showUploadingDialog has run, since uploadDialog is only assigned there.
        uploadDialog.dismiss();
    }

    /**
     * Tells the user that offline events still exist; confirming starts sending them.
     */

    @Override    public void showOfflineEventsDialog() {
        DialogButton positiveButton = new DialogButton();
        positiveButton.setText(ResourceUtils.getString(R.string.error_dialog_default_button));

        positiveButton.setClickListener(new DialogInterface.OnClickListener() {
            @Override    public void onClick(DialogInterface dialog, int which) {
                EventManager.getInstance().startEventService(true);
        }});
        showSimpleDialog(ResourceUtils.getString(R.string.logout_dialog_if_offline_events_exist_text), positiveButton);
    }

    /**
     * Offers to call the assistance phone number; cancelling notifies the given listener.
     */

    @Override    public void showCallAssistanceDialog(DialogInterface.OnDismissListener listener) {
        CrashlyticsLogger.logStackTrace();
        DialogButton positiveButton = new DialogButton();
        positiveButton.setText(ResourceUtils.getString(R.string.cases_activity_dialog_phone_button_positive));
        positiveButton.setClickListener(this::callSupportFromPrompt);

        DialogButton negativeButton = new DialogButton();
        negativeButton.setText(ResourceUtils.getString(R.string.cases_activity_dialog_phone_button_negative));

        negativeButton.setClickListener(new DialogInterface.OnClickListener() {
            @Override    public void onClick(DialogInterface dialog, int which) {
                // Only the negative button reports back; when the listener is null, nothing is
                // reported.
                if (listener != null) listener.onDismiss(dialog);
            }
        });

        showTwoButtonDialog(ResourceUtils.getFormattedString(R.string.cases_activity_dialog_phone_message, AssistanceNumberProvider.getInstance().getPhoneNumber()), positiveButton, negativeButton);
    }

    /**
     * Disables the bottom menu tab at the given position.
     */

    @Override
    public void      disableTab(int position){
        if (bottomMenu != null) bottomMenu.disableTab(position);
    }

    /**
     * Drawer selection: -1 main screen, 0 cases, 1 archive, 2 settings.
     */

    @Override
    public void      onDrawerItemSelected(int position) {
        switch (position) {
            // Position -1 logs out through the presenter; positions other than -1 to 2 are
            // ignored.
            case -1:     presenter.logout();     break;
            case   0:    presenter.navigate("CASES");     break;
            case   1:    presenter.navigate("ARCHIVE");     break;
            case   2:    presenter.openSettings();     break;
        }
    }

    /**
     * Tells the user that images can't be added because another user owns the case.
     */

    public void      showCaseOwnedByOtherUser() {
        showMessage(ResourceUtils.getString(R.string.failed_upload_image_case_have_another_user));
    }

    /**
     * Shows the dialog that previews the chosen image before it is uploaded to the case.
     */

    public void      showImageConfirmDialog(@NonNull final String caseId, @NonNull Uri uri) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);

        // A fresh view is inflated on every call, so each preview gets an unrotated image view and
        // a new progress bar.
        View view = View.inflate(this, R.layout.dialog_confirm_image, null);
        ((TextView) view.findViewById(R.id.title)).setText(ResourceUtils.getString(R.string.add_image));
        ((TextView) view.findViewById(R.id.subtitle)).setText(ResourceUtils.getString(R.string.confirm_selected_image));
        builder.setView(view);

        final ImageView     imageView   = view.findViewById(R.id.confirmImage);
        // Once the dialog is shown, loadPreviewImage finds this same bar by its id in the dialog
        // and hides it after the load.
        final ProgressBar   progressBar = view.findViewById(R.id.progressBarImage);

        final AlertDialog   dialog      = builder.create();

        // Preparation starts only once the dialog is shown, so the image view is already attached
        // when the worker begins.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                if (progressBar != null) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                prepareImageInBackground(dialog, imageView, uri, caseId);
            }
        });

        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, ResourceUtils.getString(R.string.progress_report_dialog_confirm_button_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancelling also hides the activity progress started in showImageSourceChooser,
                // since no upload follows.
                dialog.dismiss();
                hideProgress();
            }
        });

        // Placeholder; the real confirm action is set once the preview has loaded
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, ResourceUtils.getString(R.string.confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        dialog.show();
    }

    /**
     * Shows the privacy notice; confirming stores that it was seen and continues with the camera flow.
     */

    public void      showPrivacyDialog() {
            DialogButton positiveButton = new DialogButton();
            positiveButton.setText(ResourceUtils.getString(R.string.error_dialog_default_button));

            positiveButton.setClickListener(new DialogInterface.OnClickListener() {
                @Override    public void onClick(DialogInterface dialog, int which) {
                    // The flag is stored before re-entering, so checkCameraPermissionsAndStart
                    // takes its next branch instead of showing this notice again.
                    ProviderSettings.putValue("KEY_CHECK_START_CAMERA", Boolean.TRUE);
                    checkCameraPermissionsAndStart();
            }});
            showDialogWithButton(ResourceUtils.getString(R.string.respect_privacy), ResourceUtils.getString(R.string.respect_privacy_message), positiveButton);
    }

    /**
     * Shows the user's full name, or nothing when there is no user.
     */

    @Override
    public void showUser(User user) {
        if (userFullName != null) {
            userFullName.setText(user != null ? user.getFullName() : "");
        }
    }

    /**
     * Shows the non-cancelable upload progress dialog.
     */

    public void      showUploadingDialog() {

        // Each call puts a new dialog into uploadDialog. Because it is not cancelable, back
        // presses and outside taps don't close it; it stays until dismissUploadDialog or
        // onDestroy.
        uploadDialog = new AlertDialog.Builder(this, R.style.AlertDialog).create();
        View view = View.inflate(this,R.layout.dialog_uploading_image,null);
        ((TextView) view.findViewById(R.id.title)).setText(ResourceUtils.getString(R.string.add_image));
        ((TextView) view.findViewById(R.id.subtitle)).setText(ResourceUtils.getString(R.string.upload_image));
        uploadDialog.setView(view);
        uploadDialog.setCancelable(false);
        uploadDialog.show();
        // The value -1 starts the bar as indeterminate until the first real progress value
        // arrives.
        showProgressPercent(-1);
    }

    /**
     * Forwards to every attached fragment that implements Task.
     */

    @Override    public void runFragmentTasks() {
        // execute is called directly on each Task fragment, in the fragment manager's order.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (Fragment currentFragment : fragments) {
            if (currentFragment instanceof Task) {
                ((Task) currentFragment).execute();
            }
        }
    }

    /**
     * Sets the upload progress; values outside 0..98 make the bar indeterminate.
     */

    @Override
    public synchronized void showProgressPercent(int progress) {

        // Reads the bar from uploadDialog, so showUploadingDialog must run first. The method is
        // synchronized on the activity, so concurrent calls don't interleave their updates.
        ProgressBar progressBar = uploadDialog.findViewById(R.id.uploadingImageProgress);

        if (progressBar != null) {
            // Values from 0 to 98 show as determinate, e.g. 42 sets the bar to 42. Values of 99
            // and above, or any negative value such as -1, switch the bar to indeterminate.
            if (progress < 99 && progress >= 0) {
                progressBar.setIndeterminate(false);
                progressBar.setProgress(progress);
            } else {
                progressBar.setIndeterminate(true);
            }
        }
    }

    /**
     * Shows the bottom menu.
     */

    @Override    public void showBottomMenu() {
        if (bottomMenu != null) {
            bottomMenu.show();
        }
    }

    /**
     * Handles the gallery and camera results for the case shown in the main container.
     */

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        CrashlyticsLogger.logValue("requestCode=" + requestCode + ", resultCode=" + resultCode + ", data=" + data);
        super.onActivityResult(requestCode, resultCode, data);
        String               caseId;
        // The case id comes from the fragment in the main container, not from the navigator's
        // current tag as in the tab handlers.
        Fragment             currentFragment = getSupportFragmentManager().findFragmentById(R.id.mainContainer);
        if (currentFragment != null && currentFragment.getArguments() != null) {
            caseId = currentFragment.getArguments().getString("id");
        } else {
            caseId = null;
        }

        // Without a case id, the result is dropped and the method returns before any progress is
        // hidden.
        if (caseId == null) {
            return;
        }

        if (resultCode == RESULT_OK) {
            // For the gallery code 111, the Uri comes from the result intent. For any other code,
            // the Uri stored before launching the camera is kept, e.g. a photo result uses the
            // value set in showImageSourceChooser.
            if (requestCode == 111) {
                imageUri = data == null ? null : data.getData();
            }
            CrashlyticsLogger.logValue("imageUri=" + imageUri);

            // A missing Uri or a cancelled result ends the flow by hiding the progress.
            if (imageUri != null) {
                showImageConfirmDialog(caseId, imageUri);
            } else {
                hideProgress();
            }
        } else {
            hideProgress();
        }

    }

    /**
     * Closes the open drawer, lets a Refreshable first fragment handle back, or falls back to the default.
     */

    @Override
    public void onBackPressed() {
        // An open right-hand drawer takes the back press first.
        if (drawerLayout != null && drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
            drawerLayout.closeDrawers();
        } else {
            List<Fragment> fragments = getSupportFragmentManager().getFragments();
            if (fragments.size() > 0) {
                // Only the first fragment in the manager's list is checked. When it is
                // Refreshable, back refreshes it instead of leaving or popping anything.
                Fragment fragment = fragments.get(0);
                if (fragment instanceof Refreshable) {
                    ((Refreshable) fragment).refresh();
                } else {
                    super.onBackPressed();
                }
            } else {
                super.onBackPressed();
            }
        }
    }

    /**
     * Refreshes the bottom menu after a configuration change.
     */

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        if (bottomMenu != null) {
            // Tabs are redrawn to suit the new configuration.
            bottomMenu.refresh();
        }
    }

    /**
     * Binds the views, attaches the presenter, sets up toolbar and bottom menu, opens the case list and the
     * maintenance banner.
     */

    @Override    protected void onCreate(Bundle savedInstanceState) {
        CrashlyticsLogger.logStackTrace();
        super.onCreate(savedInstanceState);
        // The layout must be set before bindViews and before loadMaintenanceBanner looks up its
        // container.
        setContentView(R.layout.activity_main);
        bindViews(this);
        presenter = new MainPresenter<>();
        // The presenter receives both the view and the navigator before its first navigate call
        // below.
        presenter.attachView(this);
        presenter.setNavigator(getNavigator());
        showBackToolbar(null);
        setToolbarMenuIcon(R.drawable.toolbar_menu_icon);
        // The menu is built hidden here; presenter callbacks show or hide it later.
        setupBottomMenu();
        presenter.navigate("CASES");
        loadMaintenanceBanner();
    }

    /**
     * Dismisses the upload dialog if it still exists.
     */

    @Override    protected void onDestroy() {
        CrashlyticsLogger.logStackTrace();
        // Dismissing a still-showing dialog on destroy avoids a leaked window; the null check
        // covers the case where no upload was ever started.
        if (uploadDialog != null) {
            uploadDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Continues the camera flow once all requested permissions are granted.
     */

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only request code 333 can set the flag; any other code leaves it false, and nothing
        // follows.
        boolean   permissionsGranted = false;
        switch (requestCode) {
            case 333:
                // Results are read by position, matching requestCameraPermissions: two entries on
                // Android 13 and up, three below. Every listed permission must be granted, e.g. a
                // granted camera with denied media images leaves the flag false.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                        grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                        permissionsGranted = true;
                    }
                } else {
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                        grantResults[1] == PackageManager.PERMISSION_GRANTED &&
                        grantResults[2] == PackageManager.PERMISSION_GRANTED) {
                        permissionsGranted = true;
                    }
                }
                break;
        }

        if (permissionsGranted) {
            // Granting re-enters the flow, which checks the permissions again before the ownership
            // check and the chooser; a denial ends the flow with no message.
            checkCameraPermissionsAndStart();
        }
    }

    /**
     * Refreshes the bottom menu, checks for a newer app version and polls the maintenance alerts.
     */

    @Override
    public void onResume() {
        CrashlyticsLogger.logStackTrace();
        super.onResume();
        if (bottomMenu != null) {
            // The menu is refreshed on every resume, as well as after configuration changes.
            bottomMenu.refresh();
        }
        PackageUtils.checkForUpdate(new PackageUtils.UpdateCallback() {
            @Override
            public void onVersionChecked(PackageUtils.PackageVersionState versionState, String oldVersion, String newVersion) {
                // The update dialog appears only when the installed version is reported as lower
                // than the store's; every other state is ignored.
                if (versionState == PackageUtils.PackageVersionState.LESS_THAN_GOOGLE_PLAY) {
                    CrashlyticsLogger.logValue(versionState);
                    showAppUpdateDialog(oldVersion, newVersion);
                }
            }
        });
        // Polls through the manager that loadMaintenanceBanner configured during onCreate.
        UserAlertManager.getInstance().pollIfDue();
    }

    @Override    public void onStart() {
        super.onStart();
    }
}
