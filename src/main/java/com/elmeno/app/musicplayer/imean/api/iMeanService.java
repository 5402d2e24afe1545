/*
 * Retrofit interface for the translation service, with paths resolved against the base URL that
 * ApiClient chooses. The GET methods send their argument as a query parameter, while the POST
 * methods send request objects as JSON bodies through the Gson converter. getLanguages returns a
 * Call that must be executed or enqueued, whereas the others return RxJava Singles that issue the
 * request only when subscribed.
 */
package com.elmeno.app.musicplayer.imean.api;

import com.elmeno.app.musicplayer.imean.api.model.AddRateResponse;
import com.elmeno.app.musicplayer.imean.api.model.AddUserRequest;
import com.elmeno.app.musicplayer.imean.api.model.AddUserResponse;
import com.elmeno.app.musicplayer.imean.api.model.CreateTranslateResponse;
import com.elmeno.app.musicplayer.imean.api.model.LanguagesResponse;
import com.elmeno.app.musicplayer.imean.api.model.ProjectResponse;
import com.elmeno.app.musicplayer.imean.api.model.TranslateByLanguageResponse;
import com.elmeno.app.musicplayer.imean.api.request.AddRateRequest;
import com.elmeno.app.musicplayer.imean.api.request.CreateTranslateRequest;
import com.elmeno.app.musicplayer.imean.api.request.TranslateByLanguageRequest;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Single;

public interface iMeanService {

    @GET("Language/GetLanguages")
    Call<LanguagesResponse> getLanguages(@Query("projectId") int projectId);

    @GET("Project/GetProjectById")
    Single<ProjectResponse> getProjectById(@Query("id") int id);

    @POST("Translate/GetTranslationsByLanguage")
    Single<TranslateByLanguageResponse> getTranslateByLanguageId(@Body TranslateByLanguageRequest request);

    @POST("Translate/AddTranslate")
    Single<CreateTranslateResponse> createTranslate(@Body CreateTranslateRequest request);

    @POST("User/AddUser")
    Single<AddUserResponse> addUser(@Body AddUserRequest request);

    @POST("Translate/AddRate")
    Single<AddRateResponse> addRate(@Body AddRateRequest request);

}
