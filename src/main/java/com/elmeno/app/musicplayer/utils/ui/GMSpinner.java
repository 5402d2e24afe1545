/*
 * An AppCompatSpinner subclass that adds no behavior; each constructor passes its arguments
 * straight to the matching AppCompatSpinner constructor, including the one taking a display mode.
 */
package com.elmeno.app.musicplayer.utils.ui;

import android.content.Context;
import android.support.v7.widget.AppCompatSpinner;
import android.util.AttributeSet;

public class GMSpinner extends AppCompatSpinner {

    public GMSpinner(Context context) {
        super(context);
    }

    /**
     * mode selects dialog or dropdown presentation of the choices.
     */
    public GMSpinner(Context context, int mode) {
        super(context, mode);
    }

    public GMSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GMSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public GMSpinner(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
