/*
 * Shows an equalizer option as a label that animates between grey and themed colours when checked.
 * Checking goes through the base class's setChecked, which notifies the listener. It then starts
 * two 150 ms animators: one fades the text from disabledColor to white, and the other tints the
 * label background from disabledColor to the theme's primary colour. Unchecking reverses both. A
 * click can only check the item, never uncheck it, so unchecking happens only through
 * setChecked(false).
 */
package com.elmeno.app.musicplayer.utils.ui.radiogroup.checkable;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PorterDuff;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.elmeno.app.musicplayer.R;
import com.elmeno.app.musicplayer.utils.ThemeUtils;

public class EqualizerItemView extends CheckableFrameLayout implements ListenableCheckable {

    /**
     * These colours are read from getContext() during field initialisation, which runs after the
     * FrameLayout constructor and before initViews, so the label setup and the animators below see
     * them already set.
     */
    final int disabledColor = ContextCompat.getColor(getContext(), R.color.disabledDarkText);
    final int whiteColor = ContextCompat.getColor(getContext(), R.color.white);
    final int primaryColor = ThemeUtils.getThemeColor(R.attr.colorPrimary, getContext());
    protected TextView label;
    private ValueAnimator textAnimator;
    private ValueAnimator backgroundAnimator;
    private long animationDuration = 150L;

    public EqualizerItemView(Context context) {
        this(context, null);
    }

    public EqualizerItemView(Context context, AttributeSet attrs) {
        super(context,attrs);
        initViews(context);
    }

    private void initViews(Context context) {

        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.item_equalizer, this, true);


        label = (TextView) findViewById(R.id.equalizerText);
        label.setTextColor(disabledColor);
        // Starts in the unchecked look, which matches the start values of both animators.
        label.getBackground().setColorFilter(disabledColor, PorterDuff.Mode.SRC_ATOP);

        setupAnimators();
    }

    private void setupAnimators() {
        textAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), disabledColor,whiteColor);
        textAnimator.setDuration(animationDuration);
        textAnimator.addUpdateListener(
                new ValueAnimator.AnimatorUpdateListener() {
                    public void onAnimationUpdate(ValueAnimator animator) {
                        label.setTextColor((int) animator.getAnimatedValue());
                    }
                });

        backgroundAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), disabledColor,primaryColor);
        backgroundAnimator.setDuration(animationDuration);
        backgroundAnimator.addUpdateListener(
                new ValueAnimator.AnimatorUpdateListener() {
                    public void onAnimationUpdate(ValueAnimator animator) {
                        label.getBackground().setColorFilter((int) animator.getAnimatedValue(), PorterDuff.Mode.SRC_ATOP);
                    }
                });
    }

    @Override
    public boolean performClick() {
        toggle();
        return super.performClick();
    }

    @Override
    public void setChecked(boolean checked) {
        boolean wasChecked = isChecked();
        super.setChecked(checked);
        // Compares with the state captured before super.setChecked, so a repeated value starts no
        // animation.
        if (wasChecked != checked) animateToState(checked);
    }

    private void animateToState(boolean shouldBecomeChecked) {
        if(shouldBecomeChecked){
            textAnimator.start();
            backgroundAnimator.start();
        } else {
            // reverse() runs each animator back toward disabledColor, turning back from the
            // current point if the check animation is still running.
            textAnimator.reverse();
            backgroundAnimator.reverse();
        }
    }

    @Override public void toggle()
    {
        // Only an unchecked item toggles, so performClick checks the item but never unchecks it.
        if (!isChecked()) super.toggle();
    }

    @Override public void setOnCheckedChangeListener(CheckedChangeListener listener)
    {
        super.setOnCheckedChangeListener(listener);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Disabling forces the grey look. Enabling restores the checked colours only for a checked
        // item and leaves an unchecked one as it is.
        if(!enabled){
            label.setTextColor(disabledColor);
            label.getBackground().setColorFilter(disabledColor, PorterDuff.Mode.SRC_ATOP);
        } else if(isChecked()) {

            label.setTextColor(whiteColor);
            label.getBackground().setColorFilter(primaryColor, PorterDuff.Mode.SRC_ATOP);
        }

        super.setEnabled(enabled);
    }



    public void setText(String text){
        label.setText(text);
    }
}
