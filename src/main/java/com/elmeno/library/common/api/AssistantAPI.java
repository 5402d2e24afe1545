/*
 * Retrofit interface with one call that posts a FeedbackRequest and yields a FeedbackResponse.
 */
package com.elmeno.library.common.api;

import com.elmeno.library.common.model.FeedbackRequest;
import com.elmeno.library.common.model.FeedbackResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * The feedback service.
 */
public interface AssistantAPI {

    /**
     * Resolved against the Retrofit base URL; nothing is sent until the Call runs.
     */
    @POST("Feedback/Insert")
    Call<FeedbackResponse> insertFeedback(@Body FeedbackRequest request);
}
