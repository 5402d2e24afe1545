/*
 * Lazily caches EventBus.getDefault() in a static field and returns the same bus on every later
 * call.
 */
package com.elmeno.app.musicplayer.utils.models;

import org.greenrobot.eventbus.EventBus;

public class EventBusHolder {
    private static EventBus eventBus;

    public static EventBus getEventBus() {
        if (eventBus == null) {
            eventBus = EventBus.getDefault();
        }

        return eventBus;
    }
}
