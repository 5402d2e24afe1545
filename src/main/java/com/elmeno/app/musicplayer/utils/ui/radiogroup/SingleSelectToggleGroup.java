package com.elmeno.app.musicplayer.utils.ui.radiogroup;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.LinearLayout;

/**
 * LinearLayout that keeps at most one of its Checkable children checked, like a RadioGroup.
 * A child added without an id gets a generated one; a child added already checked becomes the
 * checked one. check(id) unchecks the previous child, checks the new one and tells the listener.
 */
public class SingleSelectToggleGroup extends LinearLayout {

    /**
     * Called after the checked child changed, with the id of the newly checked child.
     */
    public interface SelectionListener {
        void onCheckedChanged(SingleSelectToggleGroup group, int checkedId);
    }

    private int checkedId = View.NO_ID;
    private SelectionListener listener;

    public SingleSelectToggleGroup(Context context) {
        super(context);
    }

    public SingleSelectToggleGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (child.getId() == View.NO_ID) {
            child.setId(ViewCompat.generateViewId());
        }
        super.addView(child, index, params);
        if (child instanceof Checkable && ((Checkable) child).isChecked()) {
            check(child.getId());
        }
    }

    public void setOnCheckedChangeListener(SelectionListener listener) {
        this.listener = listener;
    }

    public void check(int id) {
        if (id == checkedId) {
            return;
        }
        int previous = checkedId;
        // Set first, so a child's listener that calls check(id) again returns at once.
        checkedId = id;
        setCheckedState(previous, false);
        setCheckedState(id, true);
        if (listener != null) {
            listener.onCheckedChanged(this, id);
        }
    }

    public int getCheckedId() {
        return checkedId;
    }

    /**
     * The tag of the checked child, or null when none is checked.
     */
    public Object getCheckedTag() {
        View checked = checkedId == View.NO_ID ? null : findViewById(checkedId);
        return checked == null ? null : checked.getTag();
    }

    private void setCheckedState(int id, boolean checked) {
        if (id == View.NO_ID) {
            return;
        }
        View view = findViewById(id);
        if (view instanceof Checkable && ((Checkable) view).isChecked() != checked) {
            ((Checkable) view).setChecked(checked);
        }
    }
}
