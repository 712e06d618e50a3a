/*
 * Fills BaseActivity's view fields from a source view hierarchy and wires its click handlers,
 * allowing any of the views to be absent. Every lookup is optional: a missing id leaves the field
 * null, which is why BaseActivity checks its views before use. Clickable views get debouncing
 * listeners that call the target's handlers. Those views are kept so unbind can detach the
 * listeners and release the target.
 */
package com.garvivik.onscene.ui.screen.base;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.navigation.NavigationView;
import com.garvivik.onscene.R;
import com.garvivik.onscene.ui.widget.ButtonWithLoading;

public class BaseActivity_ViewBinding implements Unbinder {
  private BaseActivity target;

  /**
   * These views hold listeners and are kept only so unbind can clear them; each is null when its
   * view was absent.
   */
  private View toolbarNavigationSmallView;

  private View toolbarNavigationBigView;

  private View toolbarMenuView;

  private View logoutButtonView;

  private View privacyPolicyView;

  @UiThread
  public BaseActivity_ViewBinding(final BaseActivity target, View source) {
    this.target = target;

    // toolbarLayout is a plain View, so it needs no type check.
    target.toolbarLayout = source.findViewById(R.id.toolbarLayout);
    target.toolbar = Utils.findOptionalViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    View view;
    // findViewById returns null when the layout lacks the id, and a listener is attached only when
    // the view exists.
    view = source.findViewById(R.id.toolbarNavigationSmall);
    target.toolbarNavigationSmall = Utils.castView(view, R.id.toolbarNavigationSmall, "field 'toolbarNavigationSmall'", ImageView.class);
    if (view != null) {
      toolbarNavigationSmallView = view;
      // DebouncingOnClickListener suppresses rapid repeat clicks before calling doClick.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          // Both icon sizes call the same handler, which runs whatever listener
          // showToolbarWithIcon stored.
          target.onToolbarNavigationClick(v);
        }
      });
    }
    view = source.findViewById(R.id.toolbarNavigationBig);
    target.toolbarNavigationBig = Utils.castView(view, R.id.toolbarNavigationBig, "field 'toolbarNavigationBig'", ImageView.class);
    if (view != null) {
      toolbarNavigationBigView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onToolbarNavigationClick(v);
        }
      });
    }
    view = source.findViewById(R.id.toolbarMenu);
    target.toolbarMenu = Utils.castView(view, R.id.toolbarMenu, "field 'toolbarMenu'", ImageView.class);
    if (view != null) {
      toolbarMenuView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          // Opens or closes the drawer.
          target.onToolbarMenuClick(v);
        }
      });
    }
    target.toolbarLogo = Utils.findOptionalViewAsType(source, R.id.toolbarLogo, "field 'toolbarLogo'", ImageView.class);
    target.toolbarTitle = Utils.findOptionalViewAsType(source, R.id.toolbarTitle, "field 'toolbarTitle'", TextView.class);
    target.toolbarLeftDivider = Utils.findOptionalViewAsType(source, R.id.toolbarLeftDivider, "field 'toolbarLeftDivider'", ImageView.class);
    target.toolbarRightDivider = Utils.findOptionalViewAsType(source, R.id.toolbarRightDivider, "field 'toolbarRightDivider'", ImageView.class);
    target.drawerLayout = Utils.findOptionalViewAsType(source, R.id.drawerLayout, "field 'drawerLayout'", DrawerLayout.class);
    target.navigationView = Utils.findOptionalViewAsType(source, R.id.navigationView, "field 'navigationView'", NavigationView.class);
    target.listView = Utils.findOptionalViewAsType(source, R.id.drawerList, "field 'listView'", ListView.class);
    view = source.findViewById(R.id.logoutButton);
    target.logoutButton = Utils.castView(view, R.id.logoutButton, "field 'logoutButton'", ButtonWithLoading.class);
    if (view != null) {
      logoutButtonView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          // The logout and privacy handlers take no view argument, so the clicked view is not
          // passed on.
          target.onLogoutButtonClick();
        }
      });
    }
    target.menuVersionText = Utils.findOptionalViewAsType(source, R.id.versionText, "field 'menuVersionText'", TextView.class);
    view = source.findViewById(R.id.privacyPolicyText);
    target.privacyPolicyButton = Utils.castView(view, R.id.privacyPolicyText, "field 'privacyPolicyButton'", TextView.class);
    if (view != null) {
      privacyPolicyView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onPrivacyPolicyClick();
        }
      });
    }
    target.progressBar = Utils.findOptionalViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    // Removing each listener breaks the view's reference to the target through the listener.
    if (toolbarNavigationSmallView != null) {
      toolbarNavigationSmallView.setOnClickListener(null);
      toolbarNavigationSmallView = null;
    }
    if (toolbarNavigationBigView != null) {
      toolbarNavigationBigView.setOnClickListener(null);
      toolbarNavigationBigView = null;
    }
    if (toolbarMenuView != null) {
      toolbarMenuView.setOnClickListener(null);
      toolbarMenuView = null;
    }
    if (logoutButtonView != null) {
      logoutButtonView.setOnClickListener(null);
      logoutButtonView = null;
    }
    if (privacyPolicyView != null) {
      privacyPolicyView.setOnClickListener(null);
      privacyPolicyView = null;
    }
    // Only this binding's reference is dropped; the target's fields still point at the views.
    target = null;
  }
}
