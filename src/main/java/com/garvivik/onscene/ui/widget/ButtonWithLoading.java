/*
 * Wraps a Button and a ProgressBar, inflated from one of three color layouts chosen by the
 * buttonColor attribute, and swaps them while work runs. A tap reaches handleClick, which can show
 * the spinner, disables every ButtonWithLoading under the same parent, then calls the listener
 * given to setOnClickListener. hideLoading brings back and re-enables only this button; siblings
 * stay disabled until their own hideLoading or setEnabled(true).
 */
package com.garvivik.onscene.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.method.TransformationMethod;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.garvivik.onscene.R;

public class ButtonWithLoading extends ConstraintLayout {

    Button button;
    ProgressBar progressBar;
    ConstraintLayout container;

    boolean autoProgress;
    boolean allCaps;
    View.OnClickListener clickListener;

    public ButtonWithLoading(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context, attrs);
    }

    /**
     * Walks every child of the parent, this view included, and disables each ButtonWithLoading
     * through the overridden setEnabled, so no second request starts from the same group while one
     * runs.
     */
    private void disableSiblings() {
        if (this.getParent() != null) {
            for (int index = 0; index < ((ViewGroup)this.getParent()).getChildCount(); index++) {
                View sibling = ((ViewGroup)this.getParent()).getChildAt(index);

                if (sibling instanceof ButtonWithLoading) {
                    sibling.setEnabled(false);
                }
            }
        }
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray attrArray =
                getContext()
                        .obtainStyledAttributes(
                                attrs,
                                R.styleable.ButtonWithLoading);

        String color = attrArray.getString(R.styleable.ButtonWithLoading_buttonColor);
        autoProgress = attrArray.getBoolean(R.styleable.ButtonWithLoading_autoProgress, false);
        allCaps = attrArray.getBoolean(R.styleable.ButtonWithLoading_allCaps, true);

        // An unknown color name, or none at all, falls back to the blue layout.
        if (color != null) {
            switch (color) {
                case "blue": ViewGroup.inflate(context, R.layout.button_with_loading_blue, this); break;
                case "white": ViewGroup.inflate(context, R.layout.button_with_loading_white, this); break;
                case "green": ViewGroup.inflate(context, R.layout.button_with_loading_green, this); break;
                default: ViewGroup.inflate(context, R.layout.button_with_loading_blue, this); break;
            }
        } else {
            ViewGroup.inflate(context, R.layout.button_with_loading_blue, this);
        }

        container = findViewById(R.id.customLayout);
        button = findViewById(R.id.customButton);
        progressBar = findViewById(R.id.customLoading);

        // Consume clicks on the surrounding layout
        container.setOnClickListener(v -> {});

        // The inner button receives the touch, so clicks go through handleClick rather than
        // through a listener on this layout.
        button.setOnClickListener(v -> handleClick(v));

        if (attrs != null) {
            button.setAllCaps(allCaps);
            button.setText(attrArray.getString(R.styleable.ButtonWithLoading_buttonText));

            attrArray.recycle();
        }
    }

    /**
     * Spinner first, then siblings, then the caller's listener, so the listener sees the disabled
     * state and can call hideLoading to undo it.
     */
    private void handleClick(View v) {
        if (autoProgress)
            showLoading();

        disableSiblings();

        if (clickListener != null)
            clickListener.onClick(v);
    }

    public void hideLoading() {
        progressBar.setVisibility(INVISIBLE);

        button.setVisibility(VISIBLE);
        button.setEnabled(true);
    }

    public void showLoading() {
        button.setVisibility(INVISIBLE);
        button.setEnabled(false);

        progressBar.setVisibility(VISIBLE);
    }

    public void setAutoProgressBar(boolean show) {
        autoProgress = show;
    }

    /**
     * Acts only on the inner button; this layout's own enabled state is left as is.
     */
    @Override
    public void setEnabled(boolean enabled) {
        this.button.setEnabled(enabled);
    }

    /**
     * Stores the listener instead of registering it on this layout, so it only runs after
     * handleClick's loading and disabling steps.
     */
    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        this.clickListener = l;
    }

    public void setText(String text) {
        button.setText(text);
    }

    public void setTransformationMethod(TransformationMethod method) {
        button.setTransformationMethod(method);
    }

    public void setText(int textId) {
        button.setText(textId);
    }
}
