/*
 * Supplies the widget list's RemoteViewsFactory, creating a new PlayerWidgetRemoteViewsFactory
 * with the application context and the binding intent on each request.
 */
package com.elmeno.app.musicplayer.player;

import android.content.Intent;
import android.widget.RemoteViewsService;

public class PlayerWidgetAdapterService extends RemoteViewsService {
    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        PlayerWidgetRemoteViewsFactory rvf
                = new PlayerWidgetRemoteViewsFactory(this.getApplicationContext(), intent);
        return rvf;
    }
}
