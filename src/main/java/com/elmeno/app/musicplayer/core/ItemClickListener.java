/*
 * Callback for a click on a list row, passing the clicked view and position.
 */
package com.elmeno.app.musicplayer.core;

import android.view.View;

public interface ItemClickListener {
    void onClick(View view, int position);
}
