/*
 * Opens the Uri, skips to the offset, then streams bytes up to length in one POST of exactly
 * length minus offset bytes. Every failure surfaces as ClientException: HTTP refusals carry the
 * status, and anything else carries 0. As in Downloader, the connection sits in a volatile field
 * so abort() from another thread can disconnect it, and the aborted flag stays set for the
 * instance's life.
 */
package com.lanlazo.paprika.transfer.http;

import android.content.Context;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Uploads a file's bytes from an offset to the transfer server (POST, Content-Range
 * "bytes offset-last/length"), reporting progress as it goes.
 */
public class FileClient {
    /** An upload that failed; code is the HTTP status, or 0 when none came. */
    public static class ClientException extends IOException {
        public final int code;

        public ClientException(int code, String message, Throwable cause) {
            super(message, cause);
            this.code = code;
        }
    }

    private final Context context;
    private final Progress.Listener listener;
    private volatile HttpURLConnection connection;
    private volatile boolean aborted;

    public FileClient(Context context, Progress.Listener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void upload(Uri uri, long offset, long length, String name, URL url) throws ClientException {
        InputStream in = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            long skipped = 0;
            // skip may move fewer bytes than asked, so it loops; a skip of 0 or less means the
            // offset lies past the data.
            while (skipped < offset) {
                long n = in.skip(offset - skipped);
                if (n <= 0) throw new IOException("Cannot skip to " + offset);
                skipped += n;
            }
            HttpURLConnection c = (HttpURLConnection) url.openConnection();
            connection = c;
            // Checked after publishing the connection, so an abort() that runs earlier or later is
            // still caught.
            if (aborted) throw new IOException("aborted");
            c.setConnectTimeout(10000);
            c.setReadTimeout(60000);
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/octet-stream");
            // length is the whole file size: offset 100 and length 1000 give "bytes 100-999/1000".
            c.setRequestProperty("Content-Range", "bytes " + offset + "-" + (length - 1) + "/" + length);
            // URL-encoded so spaces and non-ASCII names fit in a header.
            c.setRequestProperty("X-File-Name", URLEncoder.encode(name, "UTF-8"));
            // Fixes the body size at length minus offset, so the body is streamed rather than
            // buffered.
            c.setFixedLengthStreamingMode(length - offset);
            long done = offset;
            listener.onProgress(url, uri, done, length, Progress.START);
            try (OutputStream out = c.getOutputStream()) {
                byte[] buffer = new byte[64 * 1024];
                int n;
                // Each read is capped at the bytes still due, so nothing past length is sent; the
                // loop also stops when the stream ends early.
                while (done < length && (n = in.read(buffer, 0, (int) Math.min(buffer.length, length - done))) > 0) {
                    out.write(buffer, 0, n);
                    done += n;
                    listener.onProgress(url, uri, done, length, Progress.CONTINUE);
                }
            }
            // The status is read only after the body stream is closed.
            int code = c.getResponseCode();
            listener.onProgress(url, uri, done, length, Progress.END);
            if (code >= 400) throw new ClientException(code, "Upload refused: HTTP " + code, null);
            // A source shorter than length is reported with code 0.
            if (done < length) throw new ClientException(0, "File ended at " + done + " of " + length, null);
        } catch (ClientException e) {
            throw e;
        } catch (IOException e) {
            throw new ClientException(0, e.getMessage(), e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
            // Runs on every path, including failures before the connection was opened, when the
            // field may still hold null.
            HttpURLConnection c = connection;
            if (c != null) c.disconnect();
            connection = null;
        }
    }

    /** Breaks off the upload under way, from any thread. */
    public void abort() {
        aborted = true;
        HttpURLConnection c = connection;
        if (c != null) c.disconnect();
    }
}
