/*
 * Acts exactly as AppCompatImageView, keeping its compat image and background tinting.
 */
package com.elmeno.app.musicplayer.utils.ui;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * AppCompatImageView subclass with pass-through constructors only, usable from XML and code.
 */
public class GMImageView extends AppCompatImageView {
    public GMImageView(Context context) {
        super(context);
    }

    /**
     * Inflation from XML uses this constructor, passing the tag's attributes in attrs.
     */
    public GMImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * defStyle is a theme attribute pointing at a default style; values in attrs take precedence
     * over it.
     */
    public GMImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
