/*
 * Binds the three views into the fragment's fields when constructed and clears them again in
 * unbind.
 */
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
public class NoWorkshopSelectedFragment_ViewBinding implements Unbinder {
    private NoWorkshopSelectedFragment target;

    @UiThread
    public NoWorkshopSelectedFragment_ViewBinding(NoWorkshopSelectedFragment fragment, View view) {
        this.target = fragment;
        // findRequiredViewAsType throws IllegalStateException naming the field when the id is
        // missing or the view has another type.
        fragment.title = Utils.findRequiredViewAsType(view, R.id.title, "field 'title'", TextView.class);
        fragment.subtitle = Utils.findRequiredViewAsType(view, R.id.subtitle, "field 'subtitle'", TextView.class);
        fragment.goToSettingsButton = Utils.findRequiredViewAsType(view, R.id.goToSettings, "field 'goToSettingsButton'", ButtonWithLoading.class);
    }

    @Override
    public void unbind() {
        NoWorkshopSelectedFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared first, so a second unbind call hits the check above and throws.
        this.target = null;

        // Nulling the fields drops the fragment's hold on views whose layout is gone.
        target.title = null;
        target.subtitle = null;
        target.goToSettingsButton = null;
    }
}
