/*
 * Retrofit declarations for two GET requests to the 2.0/ path. The method query parameter chooses
 * the operation, and responses are parsed into album or artist wrappers.
 */
package com.elmeno.app.musicplayer.api;

import com.elmeno.app.musicplayer.artistinfo.AlbumWrapper;
import com.elmeno.app.musicplayer.artistinfo.ArtistWrapper;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface LastFmApi {
    @GET("2.0/")
    Call<AlbumWrapper> getAlbumInfo(@Query("method") String method,
                                    @Query("api_key") String apikey,
                                    @Query("artist") String artistName,
                                    @Query("album") String albumName,
                                    @Query("format") String format);

    /**
     * Parameter order differs from getAlbumInfo: artist comes before api_key here, so callers must
     * pass arguments in this order. lang is also sent as a query parameter.
     */
    @GET("2.0/")
    Call<ArtistWrapper> getArtistInfo(@Query("method") String method,
                                      @Query("artist") String artistName,
                                      @Query("api_key") String apikey,
                                      @Query("lang") String lang,
                                      @Query("format") String format);
}
