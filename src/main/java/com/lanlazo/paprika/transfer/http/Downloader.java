/*
 * Makes one GET per download call and reports START, one CONTINUE per chunk read, and END to the
 * listener with bytes done and the expected total. abort() may come from another thread: the live
 * connection is kept in a volatile field for it to disconnect. The aborted flag is never cleared,
 * so after abort() every later download on the same instance fails at once.
 */
package com.lanlazo.paprika.transfer.http;

import android.content.Context;
import android.net.Uri;

import com.lanlazo.paprika.transfer.c.DocumentFiles;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a file from the transfer server into a Uri, from a byte offset on (Range
 * "bytes=seek-"): the bytes are appended to what the destination already holds. A null
 * destination reads and drops the bytes.
 */
public class Downloader {
    /** The destination could not be written; the cause tells why. */
    public static class WriteException extends IOException {
        public WriteException(IOException cause) {
            super(cause.getMessage(), cause);
        }
    }

    private final Context context;
    private final Progress.Listener listener;
    private volatile HttpURLConnection connection;
    private volatile boolean aborted;

    public Downloader(Context context, Progress.Listener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void download(URL url, Uri destination, long seek) throws IOException {
        HttpURLConnection c = (HttpURLConnection) url.openConnection();
        // Published before the aborted check, so abort() either sees this connection and
        // disconnects it or has already set the flag that throws below.
        connection = c;
        OutputStream out = null;
        try {
            if (aborted) throw new IOException("aborted");
            c.setConnectTimeout(10000);
            c.setReadTimeout(60000);
            c.setRequestProperty("Range", "bytes=" + seek + "-");
            // Sending the request happens here.
            int code = c.getResponseCode();
            if (code >= 400) throw new IOException("Download refused: HTTP " + code);
            // A server that ignores the range sends the whole file, which then starts over.
            long start = code == HttpURLConnection.HTTP_PARTIAL ? seek : 0;
            // getContentLengthLong is -1 when the server gives no length, making total start minus
            // one, so the short-download check below never fires. With seek 1000, a 206 reply and
            // length 500, total is 1500.
            long total = start + c.getContentLengthLong();
            // Appends only when resuming at a nonzero start; a full restart truncates the
            // destination.
            out = open(destination, start > 0);
            long done = start;
            listener.onProgress(url, destination, done, total, Progress.START);
            try (InputStream in = c.getInputStream()) {
                byte[] buffer = new byte[64 * 1024];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    if (out != null) {
                        try {
                            out.write(buffer, 0, n);
                        } catch (IOException e) {
                            // Destination faults are wrapped as WriteException so callers can tell
                            // them from network faults, which stay plain IOException.
                            throw new WriteException(e);
                        }
                    }
                    done += n;
                    listener.onProgress(url, destination, done, total, Progress.CONTINUE);
                }
            }
            if (out != null) {
                try {
                    // Closed inside the try so a failed flush still becomes WriteException;
                    // clearing out keeps finally from closing it twice.
                    out.close();
                } catch (IOException e) {
                    throw new WriteException(e);
                }
                out = null;
            }
            // END is reported before the length check, so the listener sees END even when the
            // download then throws.
            listener.onProgress(url, destination, done, total, Progress.END);
            // E.g. total 1500 but the stream stopped at 1200 throws here.
            if (done < total) throw new IOException("Download ended at " + done + " of " + total);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
            c.disconnect();
            // Cleared so a later abort() does not touch a finished connection.
            connection = null;
        }
    }

    private OutputStream open(Uri destination, boolean append) throws WriteException {
        if (destination == null) return null;
        try {
            if ("file".equals(destination.getScheme())) {
                // File URIs are written directly, honouring the append flag.
                return new FileOutputStream(DocumentFiles.toFile(destination), append);
            }
            // Other URIs are opened through the ContentResolver; a fresh download creates the
            // document first, and mode "wa" appends while "w" writes from the start.
            if (!append) DocumentFiles.createFile(context, destination);
            OutputStream out = context.getContentResolver().openOutputStream(destination, append ? "wa" : "w");
            // openOutputStream can return null, which is turned into a WriteException.
            if (out == null) throw new IOException("Cannot open " + destination);
            return out;
        } catch (IOException e) {
            throw new WriteException(e);
        }
    }

    /** Breaks off the download under way, from any thread. */
    public void abort() {
        aborted = true;
        HttpURLConnection c = connection;
        if (c != null) c.disconnect();
    }
}
