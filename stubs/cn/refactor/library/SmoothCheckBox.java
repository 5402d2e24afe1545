package cn.refactor.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

/**
 * Stand-in for SmoothCheckBox (cn.refactor.library, not served on Maven Central): a check box,
 * here the framework CheckBox, with its own OnCheckedChangeListener. As in the library, the
 * listener hears every setChecked call, with or without animation and whether or not the state
 * changed, and each tap (toggle).
 */
public class SmoothCheckBox extends CheckBox {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(SmoothCheckBox checkBox, boolean isChecked);
    }

    private OnCheckedChangeListener smoothListener;

    public SmoothCheckBox(Context context) {
        super(context);
    }

    public SmoothCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SmoothCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.smoothListener = listener;
    }

    @Override
    public void setChecked(boolean checked) {
        setChecked(checked, false);
    }

    /**
     * Sets the state and tells the listener. With animate false the box jumps to its new look at
     * once.
     */
    public void setChecked(boolean checked, boolean animate) {
        super.setChecked(checked);
        if (!animate) {
            jumpDrawablesToCurrentState();
        }
        if (smoothListener != null) {
            smoothListener.onCheckedChanged(this, checked);
        }
    }

    @Override
    public void toggle() {
        setChecked(!isChecked(), true);
    }
}
