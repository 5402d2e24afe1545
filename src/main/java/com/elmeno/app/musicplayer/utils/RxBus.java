package com.elmeno.app.musicplayer.utils;

import android.util.Log;

public class RxBus {

    private final com.a.a.b_2<Object, Object> subject = com.a.a.a_2.a().b();

    /**
     * Every sent object is logged by class name. A null o reaches subscribers before throwing.
     */
    public void send(Object o) {
        subject.call(o);
        Log.e("send: ", o.getClass().toString());
    }

    public rx.e_2<Object> observe() {
        return subject.f();
    }

}
