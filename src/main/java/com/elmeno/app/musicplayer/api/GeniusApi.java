/*
 * Declares the same GET search endpoint with query parameter q twice: once as an RxJava Single and
 * once as a Retrofit Call.
 */
package com.elmeno.app.musicplayer.api;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Single;

public interface GeniusApi {
    @GET("search")
    Single<Object> search(@Query("q") String query);

    @GET("search")
    Call<Object> searchCall(@Query("q") String query);
}
