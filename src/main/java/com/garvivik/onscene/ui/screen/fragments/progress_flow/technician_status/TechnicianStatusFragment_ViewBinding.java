/*
 * Binds the fragment's text view and confirm button from the inflated layout and sends button
 * clicks to onConfirmButtonClick; unbind undoes both. The mileage views are not handled here; the
 * fragment looks them up itself.
 */
package com.garvivik.onscene.ui.screen.fragments.progress_flow.technician_status;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garvivik.onscene.R;
import com.garvivik.onscene.ui.widget.ButtonWithLoading;

public class TechnicianStatusFragment_ViewBinding implements Unbinder {

    private TechnicianStatusFragment target;

    private View confirmButtonView;

    @UiThread
    public TechnicianStatusFragment_ViewBinding(final TechnicianStatusFragment target, View source) {
        this.target = target;

        // Both views are required, so a layout lacking either id fails binding at once.
        target.text = Utils.findRequiredViewAsType(source, R.id.text, "field 'text'", TextView.class);

        View view;
        view = Utils.findRequiredView(source, R.id.confirmButton, "field 'confirmButton'");
        target.confirmButton = Utils.castView(view, R.id.confirmButton, "field 'confirmButton'", ButtonWithLoading.class);
        confirmButtonView = view;

        // Debounced, so a quick double tap reaches the presenter once.
        confirmButtonView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onConfirmButtonClick();
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        TechnicianStatusFragment target = this.target;

        // A second unbind throws instead of silently doing nothing.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        this.target = null;

        target.text = null;
        target.confirmButton = null;

        confirmButtonView.setOnClickListener(null);
        confirmButtonView = null;
    }
}
