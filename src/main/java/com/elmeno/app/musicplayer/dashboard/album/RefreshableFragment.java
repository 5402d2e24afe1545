/*
 * Base fragment that requires every subclass to reload its content in refresh().
 */
package com.elmeno.app.musicplayer.dashboard.album;

import android.support.v4.app.Fragment;

public abstract class RefreshableFragment extends Fragment {

    public abstract void refresh();
}
