/*
 * Keeps a reference to an equalizer view holder, sets its text field at construction and nulls it
 * on unbind, after which a second unbind throws.
 */
package com.elmeno.app.musicplayer.equalizer;

import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.elmeno.app.musicplayer.R;

public class EqualizerViewHolderUnbinder<T extends EqualizerAdapter.ViewHolder> implements Unbinder {
    protected T holder;

    public EqualizerViewHolderUnbinder(T target, Finder finder, Object source) {
        this.holder = target;
        // findRequiredViewAsType fails, naming the field in its message, when the view is absent
        // or is not a TextView.
        target.equalizerText = finder.findRequiredViewAsType(source, R.id.equalizerText, "field 'equalizerText'",
                TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.holder;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            target.equalizerText = null;

            // Clearing holder marks the bindings as released, which is what the null check above
            // tests.
            this.holder = null;
        }
    }
}
