package com.lanlazo.paprika.transfer.d;

import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Device facts sent along with a transfer request; subclasses add their own fields.
 */
public abstract class TransferInfoBase {
    public void writeJson(JSONObject dest) throws JSONException {
        dest.put("os", "android");
        dest.put("model", Build.MODEL);
    }
}
