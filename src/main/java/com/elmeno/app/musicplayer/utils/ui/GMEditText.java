/*
 * Behaves exactly like AppCompatEditText, whose compat tinting and styling apply unchanged.
 */
package com.elmeno.app.musicplayer.utils.ui;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

/**
 * AppCompatEditText subclass with pass-through constructors only, usable from XML and code.
 */
public class GMEditText extends AppCompatEditText {
    public GMEditText(Context context) {
        super(context);
    }

    /**
     * LayoutInflater calls this one when the view is declared in XML; attrs holds that tag's
     * attributes.
     */
    public GMEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * defStyle names a theme attribute for the default style; attrs values override it.
     */
    public GMEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
