/*
 * send pushes an object to a relay serialized across threads, and observe yields only events sent
 * after subscribing.
 */
package com.elmeno.app.musicplayer.utils;

import android.util.Log;

public class RxBus {

    private final com.jakewharton.rxrelay.Relay<Object, Object> subject = com.jakewharton.rxrelay.PublishRelay.create().toSerialized();

    public void send(Object o) {
        subject.call(o);
        Log.e("send: ", o.getClass().toString());
    }

    public rx.Observable<Object> observe() {
        return subject.asObservable();
    }

}
