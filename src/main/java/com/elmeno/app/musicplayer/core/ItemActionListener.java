/*
 * Callback for an action on a list row, given its view and position.
 */
package com.elmeno.app.musicplayer.core;

import android.view.View;

public interface ItemActionListener {
    void onItemAction(View view, int position);
}
