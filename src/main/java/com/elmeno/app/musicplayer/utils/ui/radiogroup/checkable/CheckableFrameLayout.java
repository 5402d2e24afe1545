/*
 * Keeps a checked flag for a FrameLayout and reports each real change to one registered listener;
 * subclasses supply the content and may extend setChecked.
 */
package com.elmeno.app.musicplayer.utils.ui.radiogroup.checkable;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public abstract class CheckableFrameLayout extends FrameLayout implements ListenableCheckable
{
    private boolean checked, notifying;
    /**
     * Only one listener is kept, so a new registration replaces the old one, and null stops
     * notifications.
     */
    private CheckedChangeListener listener;

    public CheckableFrameLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }


    @Override public void setOnCheckedChangeListener(CheckedChangeListener listener)
    {
        this.listener = listener;
    }


    @Override public boolean isChecked()
    {
        return checked;
    }


    @Override public void setChecked(boolean checked)
    {
        // Setting the current value again does nothing, so no callback fires for a repeated value.
        if (this.checked != checked)
        {
            this.checked = checked;

            // Guards against re-entrant notification when the listener changes the state again
            if (!notifying)
            {
                notifying = true;

                if (listener != null) listener.onCheckedChanged(this, this.checked);

                notifying = false;
            }
        }
    }


    @Override public void toggle()
    {
        setChecked(!checked);
    }
}
