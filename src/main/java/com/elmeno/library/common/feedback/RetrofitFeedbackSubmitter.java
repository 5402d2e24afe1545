/*
 * Sends feedback through a Retrofit client built once per instance, using a base URL read from
 * settings. submit builds a FeedbackRequest on a pool thread and appends the device log captured
 * by collectLogcat to the message. It then enqueues the call, and the response callbacks report
 * the outcome to the FeedbackListener.
 */
package com.elmeno.library.common.feedback;

import android.os.AsyncTask;
import android.preference.PreferenceManager;

import com.elmeno.library.common.api.AssistantAPI;
import com.elmeno.library.common.model.FeedbackRequest;
import com.elmeno.library.common.model.FeedbackResponse;
import com.thefinestartist.Base;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitFeedbackSubmitter implements FeedbackSubmitter,Callback<FeedbackResponse> {
    /** The setting (default shared preferences) that holds the service's base URL. */
    public static final String URL_KEY = "feedback_url";
    public static final String URL = "https://feedback-api.example/api/";

    private AssistantAPI api;
    private String appName;
    private FeedbackListener listener;

    public RetrofitFeedbackSubmitter(FeedbackListener listener,String appName) {

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(PreferenceManager.getDefaultSharedPreferences(Base.getContext()).getString(URL_KEY, URL))
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        api = retrofit.create(AssistantAPI.class);
        this.appName = appName;
        this.listener = listener;
    }

    @Override
    public void submit(final String mail, final String problem, final int type) {
        // The log is read off the main thread; the call's callbacks still come on the main thread.
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                FeedbackRequest request = new FeedbackRequest();
                request.setEmail(mail);
                // The message is the user's text, a padded separator and the full log dump, so its
                // length grows with the size of the log.
                request.setMessage(problem+"                               \n \n \n LOG:      ------------------------     "+collectLogcat().toString());
                request.setType(type);
                request.setAppName(appName);

                Call<FeedbackResponse> call = api.insertFeedback(request);
                call.enqueue(RetrofitFeedbackSubmitter.this);
            }
        });
    }

    @Override
    public void onResponse(Call<FeedbackResponse> call, Response<FeedbackResponse> response) {
        // Success needs both an HTTP success code and a true success flag in the body; any other
        // response counts as failure.
        if(response.isSuccessful() && response.body().getSuccess()) {
            listener.onFeedbackSuccess();
        } else {
            listener.onFeedbackFailure();
        }
    }

    @Override
    public void onFailure(Call<FeedbackResponse> call, Throwable t) {
        listener.onFeedbackFailure();
    }


    public StringBuilder collectLogcat(){

        StringBuilder log = new StringBuilder();
        Process mLogcatProc = null;
        BufferedReader reader = null;
        try
        {
            // logcat -d prints the current log buffer and exits, so the read loop below ends once
            // the output stream closes.
            mLogcatProc = Runtime.getRuntime().exec ( "logcat -d" );
            reader = new BufferedReader(new InputStreamReader(mLogcatProc.getInputStream()));

            String line;

            while ((line = reader.readLine()) != null)
            {
                log.append(line+"\n");
            }
        }
        catch (IOException e) {}

        return log;
    }
}
