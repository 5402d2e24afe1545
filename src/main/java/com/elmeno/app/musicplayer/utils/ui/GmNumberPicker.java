package com.elmeno.app.musicplayer.utils.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

/**
 * NumberPicker subclass with pass-through constructors only, usable from XML and code.
 */
public class GmNumberPicker extends NumberPicker {
    public GmNumberPicker(Context context) {
        super(context);
    }

    public GmNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GmNumberPicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
