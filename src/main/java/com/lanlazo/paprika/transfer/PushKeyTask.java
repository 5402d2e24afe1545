/*
 * Pushes a transfer key to one device through key/push/<key>/<deviceId>, sending an optional
 * comment and a Base64 thumbnail in the body. performRequest stores the device's answer in
 * accepted, and getValue(256) maps it to ACCEPT, REJECT or NO_RESPONSE. A response without
 * received_device_id and an HTTP 404 both end in error 522, which getErrorName names
 * ERROR_SEND_KEY_FAILED.
 */
package com.lanlazo.paprika.transfer;

import android.content.Context;
import android.util.Base64;

import java.io.IOException;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class PushKeyTask extends ServerTask {
    private String key;
    private String deviceId;
    private String comment;
    private String thumbnailBase64;
    /**
     * Boxed so that null can stand for a response with no accepted field, which getValue(256)
     * reports as NO_RESPONSE.
     */
    private Boolean accepted;

    public enum ResponseState {
        ACCEPT,
        REJECT,
        NO_RESPONSE
    }

    public PushKeyTask(Context context, String key, String deviceId, String comment, byte[] thumbnailData) {
        super(context);
        this.key = key;
        this.deviceId = deviceId;
        this.comment = comment;
        // NO_WRAP keeps the encoded thumbnail on a single line; with no thumbnail data the field
        // stays null.
        if (thumbnailData != null)
            this.thumbnailBase64 = Base64.encodeToString(thumbnailData, Base64.NO_WRAP);
    }

    @Override
    public String getErrorName(int code) {
        switch (code) {
        case 522:
            return "ERROR_SEND_KEY_FAILED";
        default:
            return super.getErrorName(code);
        }
    }

    @Override
    public Object getValue(int code) {
        switch (code) {
        case 256:
            if (accepted == null) return ResponseState.NO_RESPONSE;
            else return accepted ? ResponseState.ACCEPT : ResponseState.REJECT;
        default:
            return super.getValue(code);
        }
    }

    @Override
    protected final void performRequest() throws TaskException, IOException, JSONException {
        try {
            JSONObject postData = new JSONObject();
            postData.put("comment", comment);
            // With org.json, putting a null value removes the key, so a missing comment or
            // thumbnail is simply left out of the body.
            postData.put("thumbnail", thumbnailBase64);
            // Only the key is URL-encoded here; deviceId is appended as given.
            URL restUrl = new URL(serverUrl, "key/push/" + URLEncoder.encode(key, "UTF-8") + "/" + deviceId);
            JSONObject response = apiClient.post(restUrl, postData);
            // The null fallback makes an absent received_device_id come back as null, which is
            // treated as the push not reaching a device.
            String receivedDeviceId = response.optString("received_device_id", null);
            if (receivedDeviceId == null)
                throw new TaskException(522);
            if (!response.isNull("accepted"))
                accepted = response.getBoolean("accepted");
        } catch (IOException e) {
            // The status is read from the shared api client after the failed post: a 404 becomes
            // error 522 and any other I/O error is rethrown unchanged.
            if (apiClient.responseCode == 404)
                throw new TaskException(522);
            else
                throw e;
        }
    }

    @Override
    protected String getTaskName() {
        return "task_push_key";
    }
}
