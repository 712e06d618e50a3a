package com.garvivik.onscene.ui.screen.fragments.no_workshop_selected;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garvivik.onscene.R;
import com.garvivik.onscene.ui.widget.ButtonWithLoading;

/**
 * The inflated layout must contain R.id.title, R.id.subtitle and R.id.goToSettings. The button's
 * id differs from its field name.
 */
public class NoWorkshopSelectedFragmentInterface_ViewBinding implements Unbinder {
    private NoWorkshopSelectedFragmentInterface target;

    @UiThread
    public NoWorkshopSelectedFragmentInterface_ViewBinding(NoWorkshopSelectedFragmentInterface noWorkshopSelectedFragmentInterface, View view) {
        this.target = noWorkshopSelectedFragmentInterface;
        noWorkshopSelectedFragmentInterface.title = Utils.findRequiredViewAsType(view, R.id.title, "field 'title'", TextView.class);
        noWorkshopSelectedFragmentInterface.subtitle = Utils.findRequiredViewAsType(view, R.id.subtitle, "field 'subtitle'", TextView.class);
        noWorkshopSelectedFragmentInterface.goToSettingsButton = Utils.findRequiredViewAsType(view, R.id.goToSettings, "field 'goToSettingsButton'", ButtonWithLoading.class);
    }

    @Override
    public void unbind() {
        NoWorkshopSelectedFragmentInterface target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.title = null;
        target.subtitle = null;
        target.goToSettingsButton = null;
    }
}
