package com.elmeno.app.musicplayer.utils.ui;

import android.content.Context;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

/**
 * AppCompatButton subclass with pass-through constructors only, usable from XML and code.
 */
public class GMButton extends AppCompatButton {
    public GMButton(Context context) {
        super(context);
    }

    public GMButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GMButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
