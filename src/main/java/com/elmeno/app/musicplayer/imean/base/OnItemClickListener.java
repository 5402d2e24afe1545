/*
 * Callback for a tap on a list row, giving the tapped view and its adapter position.
 */
package com.elmeno.app.musicplayer.imean.base;

import android.view.View;

public interface OnItemClickListener {

    void onClick(View v, int position);
}
