/*
 * Base screen for the app's activities: it owns an optional custom toolbar, a navigation drawer on
 * the right edge, a full-screen progress overlay and a queue of alert dialogs, all built from
 * views that a subclass layout may or may not contain. Subclasses call bindViews after setting
 * their layout. After that, every toolbar and drawer method checks for the views it needs and does
 * nothing when the layout lacks them. Dialogs appear one at a time from dialogQueue. Messages
 * saved under the "messages" settings key stay stored until their dialog is dismissed and are
 * shown again on resume. markRefreshPending makes the next resume step back in the navigator.
 */
package com.garvivik.onscene.ui.screen.base;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.Lifecycle;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;

import app.navigation.FragmentFactory;
import app.navigation.FragmentNavigator;
import app.navigation.Navigator;
import app.storage.ProviderSettings;

import com.google.android.material.navigation.NavigationView;
import com.garvivik.onscene.R;
import com.garvivik.onscene.app.App;
import com.garvivik.onscene.ui.widget.ButtonWithLoading;
import com.garvivik.onscene.ui.widget.DialogButton;
import com.garvivik.onscene.utils.Analytics;
import com.garvivik.onscene.utils.CrashlyticsLogger;
import com.garvivik.onscene.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public abstract class BaseActivity extends AppCompatActivity implements ScreenView {

    /**
     * Container of the whole toolbar, so hiding it hides every toolbar view at once.
     * hasToolbarViews does not check it, so toolbar contents can still be set while the container
     * is hidden.
     */
    @BindView(R.id.toolbarLayout)
    @Nullable
    View toolbarLayout;

    @BindView(R.id.toolbar)
    @Nullable
    Toolbar toolbar;

    @BindView(R.id.toolbarNavigationSmall)
    @Nullable
    ImageView toolbarNavigationSmall;

    @BindView(R.id.toolbarNavigationBig)
    @Nullable
    ImageView toolbarNavigationBig;

    @BindView(R.id.toolbarMenu)
    @Nullable
    ImageView toolbarMenu;

    @BindView(R.id.toolbarLogo)
    @Nullable
    ImageView toolbarLogo;

    @BindView(R.id.toolbarTitle)
    @Nullable
    TextView toolbarTitle;

    @BindView(R.id.toolbarLeftDivider)
    @Nullable
    ImageView toolbarLeftDivider;

    @BindView(R.id.toolbarRightDivider)
    @Nullable
    ImageView toolbarRightDivider;

    /**
     * Protected so subclasses can open, close or lock the drawer. It stays null in layouts without
     * a drawer, and then every drawer call here is skipped.
     */
    @BindView(R.id.drawerLayout)
    @Nullable
    protected DrawerLayout drawerLayout;

    @BindView(R.id.navigationView)
    @Nullable
    NavigationView navigationView;

    /**
     * Holds the drawer items. setupDrawer gives it the adapter and passes each click's position to
     * onDrawerItemSelected.
     */
    @BindView(R.id.drawerList)
    @Nullable
    ListView listView;

    @BindView(R.id.logoutButton)
    @Nullable
    ButtonWithLoading logoutButton;

    @BindView(R.id.versionText)
    @Nullable
    TextView menuVersionText;

    @BindView(R.id.privacyPolicyText)
    @Nullable
    TextView privacyPolicyButton;

    /**
     * showProgress and hideProgress toggle this bar's parent view, not the bar itself, so the
     * parent acts as the loading overlay.
     */
    @BindView(R.id.progressBar)
    @Nullable
    ProgressBar progressBar;

    /**
     * Set only by setupDrawer. Its titles are reloaded every time the drawer opens.
     */
    private NavDrawerAdapter drawerAdapter;

    /**
     * Built in onCreate for the R.id.mainContainer container. onResume uses it to go back after
     * markRefreshPending.
     */
    private Navigator navigator;

    /**
     * Action for the left toolbar icon. Each showToolbarWithIcon call replaces it, and it may be
     * null, in which case icon clicks do nothing.
     */
    private View.OnClickListener navigationClickListener;

    /**
     * Dialogs in display order; the head is the one on screen. A new dialog is shown when it is
     * created only if the queue was empty. Each dismissal removes its dialog and shows the new
     * head.
     */
    private volatile LinkedBlockingQueue<Dialog> dialogQueue = new LinkedBlockingQueue<>();

    /**
     * Set by markRefreshPending and consumed by the next onResume.
     */
    private volatile boolean refreshPending;

    /**
     * Chooses which of the two navigation image views carries the left icon, and which set of
     * margin dimensions it gets.
     */
    public enum ToolbarNavigationIconSize {
        SMALL,
        BIG
    }

    /**
     * Attach base context (e.g. font styles).
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets the Calligraphy library apply custom fonts to the views
        // this activity inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set here and again in onResume, so the app-wide current activity follows whichever
        // screen is in front.
        App.getInstance().setCurrentActivity(this);
        // Disable the activity transition animation.
        overridePendingTransition(0, 0);
        // The built-in action bar is hidden because the custom toolbar views take its place.
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        // Fragments shown through this navigator are placed in R.id.mainContainer.
        navigator = new FragmentNavigator(this, new FragmentFactory(), R.id.mainContainer);
    }

    /**
     * Called with the selected drawer item position, or -1 for logout.
     */
    public void onDrawerItemSelected(int position) {
    }

    /**
     * Returns the FragmentNavigator shared instance, not the navigator field built in onCreate.
     */
    public Navigator getNavigator() {
        return FragmentNavigator.getInstance();
    }

    @Override
    public void showMessage(String message) {
        showMessageDialog(message, false);
    }

    /**
     * Synchronized like onResume, so the flag cannot change between onResume's check and its
     * reset. The stack trace is logged to record where the refresh was requested.
     */
    public synchronized void markRefreshPending() {
        CrashlyticsLogger.logStackTrace();
        refreshPending = true;
    }

    @Override
    public synchronized void onResume() {
        super.onResume();
        App.getInstance().setCurrentActivity(this);
        // Shows again any messages saved through showMessageDialog(message, true) that were never
        // dismissed.
        showPendingMessages();
        // A pending refresh is used once: the flag is cleared before going back, so a later resume
        // does not repeat it.
        if (refreshPending) {
            refreshPending = false;
            if (navigator != null) {
                navigator.goBack();
            }
        }
    }

    /**
     * Shows toolbar.
     */
    public void showToolbar() {
        if (toolbarLayout != null) {
            toolbarLayout.setVisibility(View.VISIBLE);
        }
        if (drawerLayout != null) {
            // Unlocks the drawer so it can be swiped open again after hideToolbar locked it
            // closed.
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        }
    }

    public void setToolbarTitleSize(float size) {
        // Skipped unless all eight toolbar views exist. setToolbarTitle resets the size to 18sp,
        // so call this after setting the title.
        if (!hasToolbarViews()) {
            return;
        }
        if (toolbarTitle != null) {
            toolbarTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        }
    }

    private void onDrawerItemClick(final AdapterView parent, final View view, final int position, final long id) {
        // The drawer is closed before the subclass reacts to the item, so it is already gone when,
        // for example, navigation starts.
        drawerLayout.closeDrawers();
        this.onDrawerItemSelected(position);
    }

    /**
     * On logout button click.
     */
    @Optional
    @OnClick
    public void onLogoutButtonClick() {
        // -1 marks logout for onDrawerItemSelected and cannot clash with list positions, which
        // start at 0.
        this.onDrawerItemSelected(-1);
    }

    /**
     * On privacy policy click.
     */
    @Optional
    @OnClick
    public void onPrivacyPolicyClick() {
        // Opens the privacy statement page in whichever app handles ACTION_VIEW for web links.
        startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://www.vendor.example/privacy-statement.html")));
    }

    /**
     * On back click.
     * @param view     view
     */
    private void onToolbarBackClick(final View view) {
        onBackPressed();
    }

    public void showBackToolbar(String title) {
        // The back icon's click simply runs onBackPressed, so back on the toolbar acts like the
        // system back key.
        showToolbarWithIcon(title, R.drawable.toolbar_back_icon, (View view) -> onToolbarBackClick(view));
    }

    public void showToolbarWithIcon(String title, int navigationIconResId, View.OnClickListener navigationClickListener) {
        // Example: a null title with R.drawable.toolbar_back_icon hides the title, shows the logo,
        // shows the big back icon and uses the given listener for clicks.
        setToolbarTitleOrLogo(title);
        // Only the back icon gets the BIG view and margins. Any other resource, including 0, gets
        // SMALL, and 0 leaves both icon views hidden.
        setToolbarNavigationIcon(navigationIconResId,
                navigationIconResId == R.drawable.toolbar_back_icon ?
                        ToolbarNavigationIconSize.BIG : ToolbarNavigationIconSize.SMALL);
        setNavigationClickListener(navigationClickListener);
    }

    /**
     * Sets toolbar menu icon resource id.
     * @param menuIconResId menu icon resource id. Can be 0, to hide menu icon.
     */
    protected void setToolbarMenuIcon(final int menuIconResId) {
        // hasToolbarViews has confirmed every toolbar view, including toolbarRightDivider used
        // below.
        if (!hasToolbarViews()) {
            return;
        }
        if (toolbarMenu != null) {
            // The right divider follows the menu icon's visibility, so no lone divider remains
            // when the icon is hidden.
            if (menuIconResId != 0) {
                toolbarMenu.setImageResource(menuIconResId);
                toolbarMenu.setVisibility(View.VISIBLE);
                toolbarRightDivider.setVisibility(View.VISIBLE);
            } else {
                toolbarMenu.setVisibility(View.GONE);
                toolbarRightDivider.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Sets the drawer listener.
     */
    protected void setupDrawer() {
        // Layouts without a drawer skip all setup; drawerAdapter then stays null and no drawer
        // listener is installed.
        if (drawerLayout == null || navigationView == null) {
            return;
        }
        navigationView.getHeaderView(0);
        // The adapter gets the application context, not the activity.
        final NavDrawerAdapter adapter = new NavDrawerAdapter(this.getApplicationContext());
        this.drawerAdapter = adapter;
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this::onDrawerItemClick);

        // Only the opened event matters: item titles and the footer texts are reloaded from
        // resources every time the drawer opens.
        drawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {
            }

            @Override
            public void onDrawerOpened(@NonNull View drawerView) {
                drawerAdapter.reloadTitles();
                drawerAdapter.notifyDataSetChanged();
                refreshMenu();
            }

            @Override
            public void onDrawerClosed(@NonNull View drawerView) {
            }

            @Override
            public void onDrawerStateChanged(int newState) {
            }
        });
    }

    /**
     * Refresh menu data.
     */
    private void refreshMenu() {
        // Reapplies the version, privacy and logout texts from string resources. It runs on bind
        // and each time the drawer opens.
        showAppVersion();
        if (privacyPolicyButton != null) {
            privacyPolicyButton.setTypeface(null, Typeface.ITALIC);
            privacyPolicyButton.setText(ResourceUtils.getString(R.string.menu_privacy_policy));
        }
        if (logoutButton != null) {
            logoutButton.setText(ResourceUtils.getString(R.string.logout_button_text));
        }
    }

    private void showAppVersion() {
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            // The text is the localized version label, then versionName, then a fixed suffix in
            // parentheses.
            String menuVersionTextString = ResourceUtils.getString(R.string.menu_version_text) + " " + pInfo.versionName + " (ca5a909a)";
            if (menuVersionText != null) {
                menuVersionText.setText(menuVersionTextString);
            }
        } catch (Exception ex) {
            // Any failure of the package lookup is logged, and the previous version text stays in
            // place.
            CrashlyticsLogger.logException(ex);
        }
    }

    private void showPendingMessages() {
        // Reads the saved, not yet dismissed messages, with an empty list as the default.
        List<String> messages = ProviderSettings.getList("messages", new ArrayList<>());
        // Only with no dialog queued: showMessageDialog queues each message it saves, so a resume
        // would queue it twice.
        if (messages != null && messages.size() > 0 && dialogQueue.isEmpty()) {
            // Each goes through showMessage, which does not save again, so the stored list does
            // not grow. Each is removed only when its dialog is dismissed.
            for (String message : messages) {
                showMessage(message);
            }
        }
    }

    /**
     * Binds views and sets up the drawer menu.
     * @param activity activity
     */
    public void bindViews(final BaseActivity activity) {
        // Binding fills the fields from the given activity's views and must run first, because
        // setupDrawer and refreshMenu read those fields. They act on this instance, so they only
        // see the bound views when activity is this.
        ButterKnife.bind(activity);
        this.setupDrawer();
        refreshMenu();
    }

    /**
     * Sets toolbar logo resource id.
     *
     * @param logoId Drawable id for toolbar. When id is 0, logo view is hidden.
     */
    private void setToolbarLogo(int logoId) {
        // 0 hides the logo. setToolbarTitleOrLogo passes either R.drawable.logo or 0.
        if (!hasToolbarViews()) {
            return;
        }
        if (toolbarLogo != null) {
            if (logoId != 0) {
                toolbarLogo.setImageResource(logoId);
                toolbarLogo.setVisibility(View.VISIBLE);
            } else {
                toolbarLogo.setVisibility(View.GONE);
            }
        }
    }

    private void setToolbarTitleOrLogo(String title) {
        // A null title shows the logo with the title hidden. Any non-null title hides the logo, so
        // an empty title hides both the title and the logo.
        if (title == null) {
            setToolbarTitle("");
            setToolbarLogo(R.drawable.logo);
        } else {
            setToolbarTitle(title);
            setToolbarLogo(0);
        }
    }

    /**
     * Sets left toolbar navigation icon.
     *
     * @param iconResId         Drawable resource for navigation icon.
     *                          Pass 0 to hide left navigation icon completely (For example,
     *                          during loading).
     * @param iconSize          Size of icon   used. Names and paddings for icon are different
     *                          for small and big icon.
     *                          Select correct constant.
     */
    private void setToolbarNavigationIcon(int iconResId, ToolbarNavigationIconSize iconSize) {
        if (!hasToolbarViews()) {
            return;
        }
        // All three left-side views are hidden first, so at most one icon is visible and an
        // iconResId of 0 leaves the left side empty.
        toolbarNavigationSmall.setVisibility(View.GONE);
        toolbarNavigationBig.setVisibility(View.GONE);
        toolbarLeftDivider.setVisibility(View.GONE);
        ImageView toolbarNavigation = iconSize == ToolbarNavigationIconSize.SMALL ?
                toolbarNavigationSmall : toolbarNavigationBig;
        if (toolbarNavigation != null && iconResId != 0) {
            toolbarNavigation.setImageResource(iconResId);
            FrameLayout.LayoutParams params =
                    (FrameLayout.LayoutParams) toolbarNavigation.getLayoutParams();
            // Each size has its own four margin dimensions, applied again on every call, so
            // switching size also switches spacing.
            if (iconSize == ToolbarNavigationIconSize.SMALL) {
                params.setMargins(
                        ResourceUtils.getDimensionPixelSize(R.dimen.toolbarInfoIconMarginLeftSmall),
                        ResourceUtils.getDimensionPixelSize(R.dimen.toolbarInfoIconMarginTopSmall),
                        ResourceUtils.getDimensionPixelSize(R.dimen.toolbarInfoIconMarginRightSmall),
                        ResourceUtils.getDimensionPixelSize(R.dimen.toolbarInfoIconMarginBottomSmall));
            } else {
                params.setMargins(
                        ResourceUtils.getDimensionPixelSize(R.dimen.toolbarInfoIconMarginLeftBig),
                        ResourceUtils.getDimensionPixelSize(R.dimen.toolbarInfoIconMarginTopBig),
                        ResourceUtils.getDimensionPixelSize(R.dimen.toolbarInfoIconMarginRightBig),
                        ResourceUtils.getDimensionPixelSize(R.dimen.toolbarInfoIconMarginBottomBig));
            }
            toolbarNavigation.setLayoutParams(params);
            toolbarNavigation.setVisibility(View.VISIBLE);
            // The left divider appears only together with a visible icon.
            toolbarLeftDivider.setVisibility(View.VISIBLE);

        }
    }

    private void setNavigationClickListener(final View.OnClickListener listener) {
        // Only stores the listener; onToolbarNavigationClick reads it when the click happens.
        this.navigationClickListener = listener;
    }

    /**
     * Sets toolbar title.
     *
     * @param title Text for toolbar title text view.
     *              When <code>null</code> or empty, toolbar title view is hidden.
     */
    private void setToolbarTitle(String title) {
        if (!hasToolbarViews()) {
            return;
        }
        if (toolbarTitle != null) {
            // The size is reset to 18sp on every title change, which overrides any earlier
            // setToolbarTitleSize.
            toolbarTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18.0F);
            if (title != null && !title.isEmpty()) {
                toolbarTitle.setText(title);
                toolbarTitle.setVisibility(View.VISIBLE);
            } else {
                toolbarTitle.setVisibility(View.GONE);
            }
        }
    }

    @OnClick
    @Optional
    public void onToolbarNavigationClick(View view) {
        // Both navigation image views lead here. With no listener set, the click is ignored.
        if (navigationClickListener != null) {
            navigationClickListener.onClick(view);
        }
    }

    /**
     * On toolbar menu click.
     * @param view     view
     */
    @OnClick
    @Optional
    @SuppressLint("RtlHardcoded")
    public void onToolbarMenuClick(final View view) {
        CrashlyticsLogger.logValue("view=" + view);
        if (drawerLayout != null) {
            // The drawer slides in from the right edge. The menu icon toggles it, and opening it
            // also logs a MAIN_MENU screen view to analytics.
            if (!drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
                drawerLayout.openDrawer(Gravity.RIGHT);
                Analytics.logScreenView(this, Analytics.View.MAIN_MENU, null);
            } else {
                drawerLayout.closeDrawers();
            }
        }
    }

    /**
     * Checks if all views needed for toolbar are instantiated.
     * @return <code> true</code> if toolbar is implemented in this view stack.
     *         <code> false</code> if toolbar is not implemented.
     */
    private boolean hasToolbarViews() {
        // Every toolbar view is required, so a layout with only part of the toolbar leaves it
        // untouched. toolbarLayout is left out, so contents can be set while the toolbar is
        // hidden.
        return toolbar != null
                && toolbarNavigationSmall != null
                && toolbarNavigationBig != null
                && toolbarMenu != null
                && toolbarLogo != null
                && toolbarTitle != null
                && toolbarLeftDivider != null
                && toolbarRightDivider != null;
    }

    /**
     * Hides toolbar.
     */
    public void hideToolbar() {
        if (toolbarLayout != null) {
            toolbarLayout.setVisibility(View.GONE);
        }
        if (drawerLayout != null) {
            // The drawer is closed before it is locked. LOCK_MODE_LOCKED_CLOSED also blocks
            // swiping it open until showToolbar unlocks it.
            drawerLayout.closeDrawers();
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }
    }

    /**
     * Hide progress.
     */
    public void hideProgress() {
        CrashlyticsLogger.logStackTrace();
        // Clearing FLAG_NOT_TOUCHABLE lets the window receive touches again. Nothing happens when
        // the layout has no progress bar or it has no parent.
        if (progressBar != null && progressBar.getParent() != null) {
            ((ViewGroup) progressBar.getParent()).setVisibility(View.GONE);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }
    }

    /**
     * Show progress.
     */
    public void showProgress() {
        CrashlyticsLogger.logStackTrace();
        if (progressBar != null && progressBar.getParent() != null) {
            ((ViewGroup) progressBar.getParent()).setVisibility(View.VISIBLE);
            // While the overlay shows, FLAG_NOT_TOUCHABLE makes the whole window ignore touches,
            // so the user cannot act during loading.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }
    }

    /**
     * Dismiss dialog.
     */
    public void dismissDialog() {
        CrashlyticsLogger.logStackTrace();
        // With an empty queue there is nothing to dismiss.
        if (dialogQueue == null || dialogQueue.size() <= 0) {
            return;
        }
        // Only the first dialog that is actually showing is dismissed; queued dialogs not yet
        // shown stay in the queue.
        Iterator<Dialog> it = dialogQueue.iterator();
        Dialog dialog;
        while (it.hasNext()) {
            dialog = it.next();
            if (dialog != null && dialog.isShowing()) {
                CrashlyticsLogger.logValue(dialog);
                // Remove from queue, so next dialogs can be shown
                dialogQueue.remove(dialog);
                // dismiss fires the dismiss listener, which deletes the saved message, finds the
                // dialog already gone from the queue and shows the new head.
                dialog.dismiss();
                // One dialog per call, even if several were somehow showing.
                break;
            }
        }
    }

    public void showSimpleDialog(String text, DialogButton okBtn) {
        // okBtn goes in the negative slot with no positive button, so the single button also gets
        // the default label when its text is null.
        showDialogInternal(null, text, 0, null, okBtn, null);
    }

    public void showTwoButtonDialog(String message, DialogButton positiveBtn, DialogButton negativeBtn) {
        showDialogWithButtons(null, message, 0, positiveBtn, negativeBtn);
    }

    public void showDialogWithButtons(String title, String message, int iconRes,
                                      DialogButton positiveBtn, DialogButton negativeBtn) {
        showDialogInternal(title, message, iconRes, positiveBtn, negativeBtn, null);
    }

    public synchronized void showDialogInternal(String title, String message, int iconRes,
                                                DialogButton positiveBtn,
                                                DialogButton negativeBtn,
                                                DialogInterface.OnDismissListener listener) {
        // A finishing activity cannot show a window, so the request is dropped rather than queued.
        if (isFinishing()) {
            return;
        }
        // A dialog needs at least a title or a message; with neither, nothing is built or queued.
        if (title == null && message == null) {
            return;
        }
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
        if (title != null) {
            dialogBuilder.setTitle(title);
        }
        if (iconRes != 0) {
            dialogBuilder.setIcon(iconRes);
        }
        dialogBuilder.setMessage(message);

        if (positiveBtn != null) {
            dialogBuilder.setPositiveButton(positiveBtn.getText(), positiveBtn.getClickListener());
        }

        if (negativeBtn != null) {
            // A negative button without text falls back to the default error-dialog label. The
            // positive button has no such fallback.
            dialogBuilder.setNegativeButton((negativeBtn.getText() != null) ? negativeBtn.getText() : ResourceUtils.getString(R.string.error_dialog_default_button),
                    negativeBtn.getClickListener());
        }

        // Only the head of the queue is shown; dismissing it shows the next one.
        dialogBuilder.setOnDismissListener((dialog) -> {
            // Every dismissal removes its message text from the saved "messages" list, saved or
            // not, so that message is not shown again on the next resume.
            ProviderSettings.removeEntry("messages", message);
            dialogQueue.remove(dialog);
            if (!dialogQueue.isEmpty()) {
                // The next dialog is shown only after the current one closes, which keeps a single
                // dialog on screen.
                dialogQueue.peek().show();
            }
        });

        // Back press or an outside touch cancels the dialog. The caller's listener runs only here,
        // on cancel, and not when a button closes the dialog; without it, the negative button's
        // action runs with which 0.
        dialogBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (listener != null) {
                    listener.onDismiss(dialog);
                } else if (negativeBtn != null && negativeBtn.getClickListener() != null) {
                    negativeBtn.getClickListener().onClick(dialog, 0);
                }
            }
        });

        Dialog dialog = dialogBuilder.create();
        // Example: A arrives to an empty queue and is shown, so the queue is [A]. B finds the
        // queue non-empty, waits, and the queue becomes [A, B]. Dismissing A shows B. The offer
        // comes after the check so a new dialog never counts itself.
        if (dialogQueue.isEmpty()) {
            dialog.show();
        }
        dialogQueue.offer(dialog);
    }

    public void showDialogWithButton(String title, String message, DialogButton positiveBtn) {
        showDialogInternal(title, message, 0, positiveBtn, null, null);
    }

    public void showDialogWithListener(String title, String message, DialogButton positiveBtn, DialogInterface.OnDismissListener listener) {
        showDialogInternal(title, message, 0, positiveBtn, null, listener);
    }

    public void showDialogWithTwoButtons(String title, String message, DialogButton positiveBtn, DialogButton negativeBtn) {
        showDialogWithButtons(title, message, 0, positiveBtn, negativeBtn);
    }

    public void showDialogWithText(String title, String text, String buttonText) {
        // The button has no click action and goes in the negative slot, so a null buttonText falls
        // back to the default label.
        DialogButton btn = new DialogButton();
        btn.setText(buttonText);
        btn.setClickListener(null);
        showDialogWithButtons(title, text, 0, null, btn);
    }

    public void showMessageDialog(String message, boolean save) {
        CrashlyticsLogger.logValue(message);
        // A saved message stays stored under "messages" until its dialog is dismissed. If the
        // screen resumes first, showPendingMessages shows it again.
        if (save) {
            ProviderSettings.appendUniqueEntry("messages", message);
        }
        DialogButton btn = new DialogButton();
        btn.setText(ResourceUtils.getString(R.string.error_dialog_default_button));
        btn.setClickListener(null);
        showDialogInternal(null, message, 0, null, btn, null);
    }

    @Override
    public void hideLoading() {
        // Re-enables the logout button and stops its loading indicator.
        if (logoutButton != null) {
            logoutButton.setEnabled(true);
            logoutButton.hideLoading();
        }
    }

    @Override
    public boolean isShown() {
        // True from onStart until onStop, including while another window partly covers the
        // activity.
        return getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED);
    }
}
