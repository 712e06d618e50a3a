package com.garvivik.onscene.ui.widget;

import android.content.DialogInterface;

/**
 * Wrapper for buttons on dialog views
 */
public class DialogButton {

    /**
     * OnClickListener.
     */
    private DialogInterface.OnClickListener clickListener;

    /**
     * Text of button.
     */
    private String text;

    /**
     * Retrieve click listener of button
     *
     * @return getClickListener
     */
    public DialogInterface.OnClickListener getClickListener() {
        // This is null until setClickListener is called. No default is supplied.
        return clickListener;
    }

    /**
     * Retrieve text of button
     *
     * @return getText
     */
    public String getText() {
        // This is null until setText is called.
        return text;
    }

    /**
     * Set click event of button
     *
     * @param clickListener Click listener
     */
    public void setClickListener(DialogInterface.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Set text of button
     *
     * @param text Text to display
     */
    public void setText(String text) {
        this.text = text;
    }
}
