/*
 * Posts to the server's user/device/list endpoint, builds one DeviceInfo from each entry of the
 * response's device array, and returns that array from getValue(256); the includeDetails flag
 * given to the constructor is passed to every DeviceInfo.
 */
package com.lanlazo.paprika.transfer;

import android.content.Context;

import java.io.IOException;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceListTask extends ServerTask {
    private boolean includeDetails;
    private DeviceInfo[] devices;

    public DeviceListTask(Context context, boolean includeDetails) {
        super(context);
        this.includeDetails = includeDetails;
    }

    @Override
    public Object getValue(int code) {
        switch (code) {
        case 256:
            return devices;
        default:
            return super.getValue(code);
        }
    }

    @Override
    public final boolean isQuiet() {
        return true;
    }

    @Override
    protected final void performRequest() throws IOException, JSONException {
        URL restUrl = new URL(serverUrl, "user/device/list");
        JSONObject response = apiClient.post(restUrl, null);
        // Cleared before parsing, so a response whose device field is null or absent leaves
        // getValue(256) returning null instead of an earlier result.
        devices = null;
        if (!response.isNull("device")) {
            JSONArray deviceArray = response.getJSONArray("device");
            devices = new DeviceInfo[deviceArray.length()];

            for (int i = 0; i < deviceArray.length(); i++) {
                // The cast throws ClassCastException if an array entry is not a JSON object.
                JSONObject deviceJson = (JSONObject) deviceArray.get(i);
                devices[i] = new DeviceInfo(deviceJson, includeDetails);
            }
        }
    }

    @Override
    protected String getTaskName() {
        return "task_get_device_list";
    }
}
