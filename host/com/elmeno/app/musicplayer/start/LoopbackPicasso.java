package com.elmeno.app.musicplayer.start;

import android.content.Context;
import android.net.Uri;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.UrlConnectionDownloader;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;

/**
 * Keeps Picasso (Picasso.with, the translation screens' image loader) off the network: pictures
 * come only from the stand-in servers on 127.0.0.1; any other address fails at once, so the
 * view keeps its placeholder. Installed as Picasso's shared instance, in place of any earlier one.
 */
final class LoopbackPicasso {
    private static Picasso installed;

    private LoopbackPicasso() {
    }

    static void install(Context context) throws Exception {
        Field singleton = Picasso.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        if (installed != null && singleton.get(null) == installed) {
            return;
        }
        installed = new Picasso.Builder(context.getApplicationContext())
                .downloader(new UrlConnectionDownloader(context.getApplicationContext()) {
                    @Override
                    protected HttpURLConnection openConnection(Uri uri) throws IOException {
                        if (!"127.0.0.1".equals(uri.getHost()) && !"localhost".equals(uri.getHost())) {
                            throw new IOException("Only the stand-in servers are asked for pictures: " + uri);
                        }
                        return super.openConnection(uri);
                    }
                }).build();
        singleton.set(null, installed);
    }
}
