/*
 * Wires CustomerFragment's view fields to the inflated layout and routes phone button taps to
 * onPhoneNumberButtonClick. unbind undoes both and may run only once per binding.
 */
package com.garvivik.onscene.ui.screen.fragments.details_flow.customer;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garvivik.onscene.R;

public class CustomerFragment_ViewBinding implements Unbinder {
    private CustomerFragment target;

    private View phoneButtonView;

    @UiThread
    public CustomerFragment_ViewBinding(CustomerFragment target, View source) {
        this.target = target;

        // Each lookup fails at once if the id is missing or the view has another type, so the
        // layout and the fields must stay in step.
        target.driverNumber = Utils.findRequiredViewAsType(source, R.id.driverNumber, "field 'driverNumber'", TextView.class);
        target.driverName = Utils.findRequiredViewAsType(source, R.id.driverName, "field 'driverName'", TextView.class);
        target.phoneNumber = Utils.findRequiredViewAsType(source, R.id.phoneNumber, "field 'phoneNumber'", TextView.class);
        View view = Utils.findRequiredView(source, R.id.phoneButton, "field 'phoneButton' and method 'onPhoneNumberButtonClick'");
        target.phoneButton = Utils.castView(view, R.id.phoneButton, "field 'phoneButton'", ImageButton.class);
        // Kept so that unbind can still remove the click listener after the fragment's field is
        // cleared.
        phoneButtonView = view;
        // Debouncing drops rapid repeat taps, so a quick double tap opens one dialog rather than
        // two.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onPhoneNumberButtonClick();
            }
        });
    }

    @Override
    public void unbind() {
        CustomerFragment target = this.target;
        // A second unbind throws rather than passing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.driverNumber = null;
        target.driverName = null;
        target.phoneNumber = null;
        target.phoneButton = null;

        phoneButtonView.setOnClickListener(null);
        phoneButtonView = null;
    }
}
