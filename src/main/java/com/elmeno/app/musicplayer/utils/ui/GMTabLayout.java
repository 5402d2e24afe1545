/*
 * A TabLayout that, from each constructor, sets its tab text colors from the white_disabled and
 * white color resources, the first for unselected tabs and the second for the selected one.
 */
package com.elmeno.app.musicplayer.utils.ui;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;

import com.elmeno.app.musicplayer.R;

public class GMTabLayout extends TabLayout {
    public GMTabLayout(Context context) {
        super(context);
        initTabColors();
    }

    public GMTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTabColors();
    }

    public GMTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initTabColors();
    }

    /**
     * Public, so it can be called again to restore these colors after they were changed.
     */
    public void initTabColors(){
        this.setTabTextColors(ContextCompat.getColor(getContext(), R.color.white_disabled), ContextCompat.getColor(getContext(), R.color.white));
    }
}
