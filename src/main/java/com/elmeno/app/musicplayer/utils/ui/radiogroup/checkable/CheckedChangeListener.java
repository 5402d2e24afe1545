package com.elmeno.app.musicplayer.utils.ui.radiogroup.checkable;

import android.view.View;
import android.widget.Checkable;

/**
 * Simple listener used for change of check state.
 */
public interface CheckedChangeListener
{
    /**
     * Called when the state of the {@link Checkable} changes.
     *
     * @param checkable The {@link Checkable} view whose state changed.
     * @param isChecked The new checked state.
     */
    <T extends View & Checkable> void onCheckedChanged(T checkable, boolean isChecked);
}
