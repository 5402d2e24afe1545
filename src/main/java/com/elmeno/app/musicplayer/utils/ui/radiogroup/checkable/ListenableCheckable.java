package com.elmeno.app.musicplayer.utils.ui.radiogroup.checkable;

import android.widget.Checkable;

/**
 * {@link Checkable} that can notify a listener when its checked state changes.
 */
public interface ListenableCheckable extends Checkable
{
	/**
	 * Register a callback to be invoked when a the checked state is changed.
	 *
	 * @param listener the {@link CheckedChangeListener} callback.
	 */
	void setOnCheckedChangeListener(CheckedChangeListener listener);
}
