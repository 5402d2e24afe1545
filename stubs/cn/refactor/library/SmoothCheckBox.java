package cn.refactor.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

/**
 * Stand-in for SmoothCheckBox (cn.refactor.library, not served on Maven Central): a check box,
 * here the framework CheckBox, with its own OnCheckedChangeListener. The listener hears a change
 * made by a tap (toggle) or by setChecked(checked, animate); the one-argument setChecked, which
 * adapters use to restore a row's state while binding, changes the state without telling it, so
 * a listener left from the row's previous binding is not called with the new row's state.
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

    /**
     * Sets the state and, when it changed, tells the listener. With animate false the box jumps
     * to its new look at once.
     */
    public void setChecked(boolean checked, boolean animate) {
        boolean changed = checked != isChecked();
        super.setChecked(checked);
        if (!animate) {
            jumpDrawablesToCurrentState();
        }
        if (changed && smoothListener != null) {
            smoothListener.onCheckedChanged(this, checked);
        }
    }

    @Override
    public void toggle() {
        setChecked(!isChecked(), true);
    }
}
