package com.lanlazo.paprika.transfer.request;

import android.content.Context;

import com.lanlazo.paprika.transfer.BaseTask;
import com.lanlazo.paprika.transfer.d.LocalNetworkInfo;
import com.lanlazo.paprika.transfer.http.ApiClient;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One side's conversation about a key with the transfer server (POST "transfer/{key}"). Each
 * send(method) tells the server what this side wants — "query" the files, "transfer" them,
 * "complete" or "cancel" — and reads back the state ("wait", "transfer", "complete", "cancel",
 * "fail"), an optional message ("no_request": nobody asked for the key yet) or error
 * ("wrong_key"), and the file list. A sender's request carries the files it offers; a receiver's
 * carries what it already holds of each (setFiles), so the server can agree a resume offset.
 * Without an endpoint (no local peer) every send fails at once.
 */
public class TransferRequest {
    /** A file a sender offers: its name, size and modification time in seconds. */
    public static final class FileItem {
        public final String name;
        public final long size;
        public final long time;

        public FileItem(String name, long size, long time) {
            this.name = name;
            this.size = size;
            this.time = time;
        }
    }

    /** What a receiver holds of a file: its relative path, bytes held (-1 none) and time in seconds. */
    public static final class FileInfo {
        public final String path;
        public final long size;
        public final long time;

        public FileInfo(String path, long size, long time) {
            this.path = path;
            this.size = size;
            this.time = time;
        }
    }

    /** A file as the server lists it: where its bytes go (path) and from which byte on (offset). */
    public static final class ResponseItem {
        public final long fileId;
        public final String name;
        public final String path;
        public final long size;
        public final long offset;
        public final long modifiedTime;

        ResponseItem(JSONObject json) {
            fileId = json.optLong("fileId");
            name = json.optString("name", null);
            path = json.optString("path", null);
            size = json.optLong("size", -1);
            offset = json.optLong("offset", 0);
            modifiedTime = json.optLong("modifiedTime", 0);
        }
    }

    private final String key;
    private final FileItem[] files;
    private URL endpoint;
    private FileInfo[] localFiles;
    private String method;
    private String state;
    private String message;
    private String error;
    private JSONObject response;
    private ResponseItem[] items = new ResponseItem[0];
    private volatile HttpURLConnection connection;
    private volatile boolean aborted;
    /** Set when the receive failed on the local files (533/534/535) rather than on the network. */
    public boolean fileAccessError;
    /** The last write failure of a download, for handleWriteError. */
    public IOException writeError;

    public TransferRequest(Context context, String key, FileItem[] files) {
        this.key = key;
        this.files = files;
    }

    public void setEndpoint(URL endpoint) {
        this.endpoint = endpoint;
    }

    public URL getEndpoint() {
        return endpoint;
    }

    /** Whether this is the sending side (it offers files). */
    public boolean isSending() {
        return files != null;
    }

    public void setFiles(FileInfo[] localFiles) {
        this.localFiles = localFiles;
    }

    public void send(String method, JSONObject extra, LocalNetworkInfo localNetworkInfo) throws IOException, JSONException {
        this.method = method;
        if (aborted) throw new IOException("aborted");
        if (endpoint == null) throw new IOException("No peer to reach");
        JSONObject body = extra != null ? new JSONObject(extra.toString()) : new JSONObject();
        body.put("method", method);
        body.put("side", isSending() ? "send" : "receive");
        JSONArray list = new JSONArray();
        if (files != null) {
            for (FileItem f : files) {
                list.put(new JSONObject().put("name", f.name).put("size", f.size).put("time", f.time));
            }
        } else if (localFiles != null) {
            for (FileInfo f : localFiles) {
                list.put(new JSONObject().put("path", f.path).put("size", f.size).put("time", f.time));
            }
        }
        body.put("file", list);
        if (localNetworkInfo != null) {
            JSONObject device = new JSONObject();
            localNetworkInfo.writeJson(device);
            body.put("device", device);
        }
        URL url = new URL(endpoint, "transfer/" + URLEncoder.encode(key, "UTF-8").replace("+", "%20"));
        HttpURLConnection c = (HttpURLConnection) url.openConnection();
        connection = c;
        try {
            if (aborted) throw new IOException("aborted");
            c.setConnectTimeout(10000);
            // The server holds a sender's request until a receiver asks for the key.
            c.setReadTimeout(120000);
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            if (BaseTask.getAppKey() != null) c.setRequestProperty(ApiClient.APP_KEY_HEADER, BaseTask.getAppKey());
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.toString().getBytes("UTF-8"));
            }
            int code = c.getResponseCode();
            InputStream in = code >= 400 ? c.getErrorStream() : c.getInputStream();
            String text = in == null ? "" : ApiClient.readText(in);
            // A refusal with a JSON body is an answer (its error is read below); any other is not.
            if (code >= 400 && !text.trim().startsWith("{")) throw new IOException("HTTP " + code);
            response = new JSONObject(text);
        } finally {
            c.disconnect();
            connection = null;
        }
        state = response.optString("state", null);
        message = response.optString("message", null);
        error = response.optString("error", null);
        if (error != null && state == null) state = "fail";
        JSONArray array = response.optJSONArray("file");
        items = new ResponseItem[array == null ? 0 : array.length()];
        for (int i = 0; i < items.length; i++) {
            items[i] = new ResponseItem(array.getJSONObject(i));
        }
    }

    public String getMethod() {
        return method;
    }

    public String getState() {
        return state;
    }

    public String getMessage() {
        return message;
    }

    public String getError() {
        return error;
    }

    /** The last reply, or null while none came. */
    public JSONObject getResponse() {
        return response;
    }

    public int getItemCount() {
        return items.length;
    }

    public ResponseItem getItem(int index) {
        return items[index];
    }

    /** Breaks off the request under way and fails every later one; from any thread. */
    public void abort() {
        aborted = true;
        HttpURLConnection c = connection;
        if (c != null) c.disconnect();
    }

    public boolean isAborted() {
        return aborted;
    }
}
