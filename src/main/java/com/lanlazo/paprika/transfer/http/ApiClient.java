/*
 * One post at a time: each post resets and then fills the instance's public reply fields, so two
 * threads sharing an instance would see each other's results.
 */
package com.lanlazo.paprika.transfer.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts JSON to the transfer server with the app key. After each call responseCode and
 * responseBody (an empty object when the reply holds no JSON) describe the reply; an HTTP error
 * status throws IOException after they are set.
 */
public class ApiClient {
    public static final String APP_KEY_HEADER = "X-Api-Key";

    private final String appKey;
    public int responseCode;
    public JSONObject responseBody = new JSONObject();

    public ApiClient(String appKey) {
        this.appKey = appKey;
    }

    public JSONObject post(URL url, JSONObject body) throws IOException, JSONException {
        // Cleared first so a failure before the reply arrives leaves 0 and an empty object rather
        // than the previous call's reply.
        responseCode = 0;
        responseBody = new JSONObject();
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try {
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(30000);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            if (appKey != null) {
                connection.setRequestProperty(APP_KEY_HEADER, appKey);
            }
            connection.setDoOutput(true);
            // A null body is sent as "{}".
            byte[] bytes = (body != null ? body : new JSONObject()).toString().getBytes("UTF-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(bytes);
            }
            responseCode = connection.getResponseCode();
            // For statuses 400 and up the body comes from the error stream, which may be null;
            // that case reads as empty text.
            InputStream in = responseCode >= 400 ? connection.getErrorStream() : connection.getInputStream();
            String text = in == null ? "" : readText(in);
            // Only text starting with '{' is parsed, so a plain-text or HTML reply keeps the empty
            // object; text that starts with '{' but is malformed throws JSONException.
            if (text.trim().startsWith("{")) {
                responseBody = new JSONObject(text);
            }
            if (responseCode >= 400) {
                // optString gives "" when the reply has no "error" field, so a bare 404 reads
                // "HTTP 404 ".
                throw new IOException("HTTP " + responseCode + " " + responseBody.optString("error"));
            }
            return responseBody;
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Reads the stream to its end and closes it, even when reading fails.
     */
    public static String readText(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            // Decodes all collected bytes at once, so a UTF-8 character split across two 4096-byte
            // reads stays intact.
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
