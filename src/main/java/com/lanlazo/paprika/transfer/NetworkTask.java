package com.lanlazo.paprika.transfer;

import android.content.Context;
import android.preference.PreferenceManager;
import android.util.Log;

import com.lanlazo.paprika.transfer.http.ApiClient;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;

/**
 * A task that talks to the transfer server. Its base URL is the setting transfer_url (default
 * shared preferences, ending in '/'); the code names no server of its own, so without the setting
 * a task fails with 515.
 */
public abstract class NetworkTask extends BaseTask {
    public static final String SERVER_URL_KEY = "transfer_url";

    protected URL baseUrl;
    protected URL serverUrl;
    protected ApiClient apiClient;
    protected final KeyStore keyStore = new KeyStore();
    /** The device id the server reports for the other side. */
    protected String deviceId;

    protected NetworkTask(Context context) {
        super(context);
    }

    protected void prepare() throws TaskException {
        String url = PreferenceManager.getDefaultSharedPreferences(context).getString(SERVER_URL_KEY, null);
        try {
            baseUrl = new URL(url);
        } catch (MalformedURLException e) {
            throw new TaskException(515, "No transfer server set: " + url);
        }
        serverUrl = baseUrl;
        apiClient = new ApiClient(getAppKey());
    }

    @Override
    protected void notify(int eventGroup, int event, Object value) {
        super.notify(eventGroup, event, value);
        if (eventGroup == 1 || eventGroup == 2) {
            onFinish(eventGroup, event);
        }
    }

    /** Raises an error code (group 2). */
    protected void setError(int eventGroup, int error) {
        notify(eventGroup, error);
    }

    /** Told of each result (end 1) and error (end 2). */
    protected void onFinish(int end, int error) {
    }

    protected String getTaskName() {
        return getClass().getSimpleName();
    }

    public String getServerErrorName(int code) {
        return getErrorName(code);
    }

    /** Usage statistics; this build keeps them in the log. */
    protected void logEvent(String task, String action, String label) {
        Log.d(task, action + " " + label);
    }

    protected void logEvent(String task, String action, String label, long value) {
        Log.d(task, action + " " + label + " " + value);
    }

    protected void logEvent(String task, Map<String, String> params) {
        Log.d(task, params.toString());
    }

    /** Waits the given seconds; returns early when the task is cancelled. */
    protected void delay(int seconds) {
        for (int i = 0; i < seconds * 10 && !cancelled.get(); i++) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
