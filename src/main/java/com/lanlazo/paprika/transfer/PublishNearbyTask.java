/*
 * Publishes this device on the server's device/nearby/publish endpoint along with the detected
 * local network info, and keeps the timeout the server sends back so callers can read it through
 * getValue(258).
 */
package com.lanlazo.paprika.transfer;

import android.content.Context;

import com.lanlazo.paprika.transfer.d.LocalNetworkInfo;

import java.io.IOException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class PublishNearbyTask extends ServerTask {
    /**
     * Starts at 600 and keeps that value when the request fails or returns no response.
     */
    private long timeoutSeconds = 600;

    public PublishNearbyTask(Context context) {
        super(context);
    }

    @Override
    public Object getValue(int code) {
        switch (code) {
        case 258:
            return timeoutSeconds;
        default:
            return super.getValue(code);
        }
    }

    @Override
    protected final void performRequest() throws IOException, JSONException {
        LocalNetworkInfo localNetworkInfo = LocalNetworkInfo.detect(getContext());
        URL restUrl = new URL(serverUrl, "device/nearby/publish");
        JSONObject response = apiClient.postWithNetwork(restUrl, null, null, localNetworkInfo);
        if (response != null) {
            // optInt falls back to 600 when the timeout field is missing or not numeric.
            timeoutSeconds = response.optInt("timeout", 600);
        }
    }

    @Override
    protected String getTaskName() {
        return "task_publish_nearby";
    }
}
