/*
 * A compound round button built from a layout resource: an inner clickable container with an
 * image, a progress bar and a label, set up from XML attributes. Clicks on the inner container go
 * through one handler. That handler ignores the click while this outer view is disabled, can swap
 * the image for the progress bar, disables every EtaCircleButton under the same parent, and then
 * passes the click to the listener stored by setOnClickListener. showImage and showProgress switch
 * between the two visual states.
 */
package com.garvivik.onscene.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garvivik.onscene.R;

public class EtaCircleButton extends LinearLayout {

    LinearLayout button;
    ProgressBar progressBar;
    ImageView buttonImage;
    TextView buttonText;
    /**
     * When true, a click swaps the image for the progress bar before the listener runs; read from
     * the autoProgressBar attribute, default false.
     */
    boolean autoProgressBar;
    /**
     * Receives clicks passed on from the inner button; setOnClickListener stores into this field
     * instead of attaching to this view.
     */
    OnClickListener clickListener;
    boolean allCaps;

    public EtaCircleButton(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    /**
     * Disables each EtaCircleButton that is a direct child of the same parent, this one included,
     * so one click locks the whole group; nothing in this class enables them again.
     */
    private void disableSiblings() {
        if (getParent() != null) {
            for (int i = 0; i < ((ViewGroup) getParent()).getChildCount(); i++) {
                View child = ((ViewGroup) getParent()).getChildAt(i);
                if (child instanceof EtaCircleButton) {
                    child.setEnabled(false);
                }
            }
        }
    }

    private void initView(Context context, AttributeSet attrs) {
        TypedArray styleAttributes = getContext().obtainStyledAttributes(attrs, R.styleable.EtaCircleButton);

        autoProgressBar = styleAttributes.getBoolean(R.styleable.EtaCircleButton_autoProgressBar, false);
        allCaps = styleAttributes.getBoolean(R.styleable.EtaCircleButton_allCaps, false);

        // Inflating with this as the root attaches the layout's views as children, which the
        // findViewById calls below depend on.
        inflate(context, R.layout.component_circle_button, this);

        button = findViewById(R.id.button);
        progressBar = findViewById(R.id.buttonProgressBar);
        buttonImage = findViewById(R.id.buttonImage);
        buttonText = findViewById(R.id.buttonText);
        buttonImage.setImageDrawable(styleAttributes.getDrawable(R.styleable.EtaCircleButton_circleImage));
        buttonText.setText(styleAttributes.getString(R.styleable.EtaCircleButton_buttonText));

        buttonText.setAllCaps(allCaps);

        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check reads the outer view's enabled state, which disableSiblings clears, so
                // after one click any further click on a button in the group is dropped.
                if (!isEnabled()) {
                    return;
                }
                if (autoProgressBar) {
                    showProgress();
                }

                disableSiblings();

                if (clickListener != null) {
                    clickListener.onClick(v);
                }
            }
        });

        // styleAttributes must not be read after this, so every attribute is read above.
        styleAttributes.recycle();
    }

    public void showImage() {
        // INVISIBLE keeps the hidden view's space, so swapping image and progress bar does not
        // change the button's size.
        progressBar.setVisibility(INVISIBLE);
        buttonImage.setVisibility(VISIBLE);
    }

    public void showProgress() {
        buttonImage.setVisibility(INVISIBLE);
        progressBar.setVisibility(VISIBLE);
    }

    public void setAutoProgressBar(boolean show) {
        autoProgressBar = show;
    }

    public void setIcon(Drawable icon) {
        buttonImage.setImageDrawable(icon);
    }

    /**
     * Only stores the listener; it runs from the inner button's handler, after the enabled check
     * and sibling disabling.
     */
    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        clickListener = l;
    }

    public void setText(String text) {
        buttonText.setText(text);
    }

}
