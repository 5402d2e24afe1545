/*
 * A seek bar that marks its disabled state by fading the progress drawable and swapping the thumb
 * for one built from the theme's accent color, restoring the original thumb when enabled again.
 */
package com.elmeno.app.musicplayer.utils.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatSeekBar;
import android.util.AttributeSet;

import com.elmeno.app.musicplayer.R;
import com.elmeno.app.musicplayer.utils.ThemeUtils;

public class GMSeekbar extends AppCompatSeekBar {
    Drawable progressDrawable, accentThumb;
    private Drawable enabledThumb;


    public GMSeekbar(Context context) {
        super(context);
        initDrawables();
    }

    public GMSeekbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDrawables();
    }

    public GMSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDrawables();
    }

    private void initDrawables(){
        enabledThumb = ThemeUtils.getThemeDrawable(R.attr.colorPrimary, getContext());

        // Keeps the thumb the seek bar was created with, so setEnabled(true) can put it back.
        enabledThumb = getThumb();
        accentThumb = ThemeUtils.getThemeDrawable(R.attr.colorAccent, getContext());

        progressDrawable = getProgressDrawable();
    }

    @Override
    public void setEnabled(boolean enabled) {
        // The swap is skipped unless both drawables exist.
        if (progressDrawable != null && accentThumb != null) {
            if (!enabled) {
                // Alpha runs from 0 to 255, so 100 draws the progress at about 39% opacity; 255
                // below is fully opaque.
                progressDrawable.setAlpha(100);
                setThumb(accentThumb);
                setProgressDrawable(progressDrawable);
            } else {
                progressDrawable.setAlpha(255);
                setThumb(enabledThumb);
                setProgressDrawable(progressDrawable);
            }
        }
        super.setEnabled(enabled);
    }
}
