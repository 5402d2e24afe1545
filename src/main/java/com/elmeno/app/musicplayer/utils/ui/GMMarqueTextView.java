/*
 * Acts exactly as AppCompatTextView, with no text or scrolling behaviour of its own.
 */
package com.elmeno.app.musicplayer.utils.ui;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * AppCompatTextView subclass with pass-through constructors only, usable from XML and code.
 */
public class GMMarqueTextView extends AppCompatTextView {
    public GMMarqueTextView(Context context) {
        super(context);
    }

    /**
     * This is the constructor LayoutInflater calls for an XML tag; attrs carries that tag's
     * attributes.
     */
    public GMMarqueTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * defStyle is a theme attribute giving the default style; anything set in attrs wins over it.
     */
    public GMMarqueTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
