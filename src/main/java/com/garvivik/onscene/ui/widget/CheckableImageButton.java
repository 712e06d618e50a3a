/*
 * Image button that keeps a checked flag, flips it on each click, and exposes it through drawable
 * state, accessibility and saved instance state. setChecked is where the flag changes: it
 * refreshes the drawable state so state_checked selectors redraw, and announces the change to
 * accessibility services. onSaveInstanceState and onRestoreInstanceState carry the flag across
 * recreation inside CheckedSavedState.
 */
package com.garvivik.onscene.ui.widget;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.Checkable;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import com.garvivik.onscene.R;

public final class CheckableImageButton extends AppCompatImageButton implements Checkable {
    private static final int[] CHECKED_STATE_SET = new int[] { android.R.attr.state_checked };
    private boolean checked;

    public CheckableImageButton(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.imageButtonStyle);
    }

    public CheckableImageButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Reports the widget as checkable with its current state, so screen readers can announce
        // checked or not checked.
        ViewCompat.setAccessibilityDelegate(this, new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityEvent(View host, AccessibilityEvent event) {
                super.onInitializeAccessibilityEvent(host, event);
                event.setChecked(CheckableImageButton.this.isChecked());
            }

            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                info.setCheckable(true);
                info.setChecked(CheckableImageButton.this.isChecked());
            }
        });
    }

    public boolean isChecked() {
        return this.checked;
    }

    public void toggle() {
        this.setChecked(!this.checked);
    }

    /**
     * When checked, reserves room for state_checked and merges it in, so a selector drawable with
     * state_checked picks its checked item.
     */
    public int[] onCreateDrawableState(int extraSpace) {
        if (this.checked) {
            return mergeDrawableStates(super.onCreateDrawableState(
                    extraSpace + CHECKED_STATE_SET.length), CHECKED_STATE_SET);
        } else {
            return super.onCreateDrawableState(extraSpace);
        }
    }

    public void setChecked(boolean checked) {
        // Setting the current value again does nothing, so repeats trigger no redraw and no
        // accessibility event.
        if (this.checked != checked) {
            this.checked = checked;

            refreshDrawableState();

            sendAccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED);
        }
    }

    /**
     * Toggles before super.performClick so click listeners already read the new state from
     * isChecked.
     */
    public boolean performClick() {
        this.toggle();

        return super.performClick();
    }

    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();

        CheckedSavedState savedState = new CheckedSavedState(superState);
        savedState.checked = this.checked;

        return savedState;
    }

    /**
     * A state not produced by onSaveInstanceState goes straight to the superclass and leaves the
     * flag unchanged.
     */
    protected void onRestoreInstanceState(Parcelable state) {
        if (!(state instanceof CheckedSavedState)) {
            super.onRestoreInstanceState(state);
        } else {
            CheckedSavedState savedState = (CheckedSavedState) state;

            super.onRestoreInstanceState(savedState.getSuperState());

            this.setChecked(savedState.checked);
        }
    }

    protected static class CheckedSavedState extends BaseSavedState {
        boolean checked;

        CheckedSavedState(Parcelable parcelable) {
            super(parcelable);
        }

        /**
         * Read order must match writeToParcel: superclass data first, then the flag stored as int
         * 1 or 0.
         */
        private CheckedSavedState(Parcel in) {
            super(in);
            this.checked = in.readInt() == 1;
        }

        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(this.checked ? 1 : 0);
        }

        /**
         * Android rebuilds the saved state through this CREATOR when restoring from a Parcel.
         */
        public static final Parcelable.Creator<CheckedSavedState> CREATOR = new Parcelable.Creator<CheckedSavedState>() {
            public CheckedSavedState createFromParcel(Parcel in) {
                return new CheckedSavedState(in);
            }

            public CheckedSavedState[] newArray(int size) {
                return new CheckedSavedState[size];
            }
        };
    }
}
