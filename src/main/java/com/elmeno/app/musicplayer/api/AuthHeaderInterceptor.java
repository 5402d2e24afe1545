/*
 * Rewrites each outgoing OkHttp request to add a bearer Authorization header, a JSON Accept header
 * and a fixed User-Agent, then passes the rebuilt request on. addHeader appends, so same-named
 * headers already present are kept.
 */
package com.elmeno.app.musicplayer.api;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class AuthHeaderInterceptor implements Interceptor {

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request original = chain.request();
        Request.Builder builder = original.newBuilder()
                .addHeader("Authorization", String.format("Bearer %s", "YOUR_GENIUS_ACCESS_TOKEN"))
                .addHeader("Accept", "application/json")
                .addHeader("User-Agent", "CompuServe Classic/1.22");
        original = builder.build();
        return chain.proceed(original);
    }
}
