/*
 * Moves whole payloads as byte arrays: downloadBytes reads an HTTP response body into memory,
 * putImage uploads a byte array as a JPEG with PUT, and readUriBytes reads everything a
 * ContentResolver stream gives for a Uri. Each call opens and closes its own connection or stream,
 * so calls share no state.
 */
package com.lanlazo.paprika.transfer.c;

import android.content.Context;
import android.net.Uri;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpBytes {
    public static byte[] downloadBytes(URL url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        // Both timeouts are in milliseconds, so 10 seconds for connecting and for each read.
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        connection.setDoInput(true);
        connection.setInstanceFollowRedirects(true);

        if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
            HttpBytes.class.getName();
        }
        ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
        // For an error status HttpURLConnection throws an IOException from getInputStream, which
        // reaches the caller; otherwise the body is collected in 8192-byte chunks until read
        // returns -1.
        BufferedInputStream in = new BufferedInputStream(connection.getInputStream());
        byte[] buff = new byte[8192];
        try {
            int size;
            while ((size = in.read(buff)) != -1) {
                byteOut.write(buff, 0, size);
            }
        } finally {
            // The stream is closed even when a read fails.
            in.close();
        }
        connection.disconnect();
        return byteOut.toByteArray();
    }

    /**
     * Sends the bytes as a JPEG body with PUT. The method, headers and output mode must be set
     * before connect(). A status other than 200 throws IOException.
     */
    public static void putImage(URL url, byte[] imageByte) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);

        connection.setRequestProperty("Content-Type", "image/jpeg");
        connection.setRequestMethod("PUT");
        connection.setDoOutput(true);

        connection.connect();

        OutputStream out = connection.getOutputStream();
        out.write(imageByte);
        // Closing the output stream ends the body before getResponseCode reads the reply.
        out.close();

        if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
            throw new IOException(HttpBytes.class.getName() + ": HTTP " + connection.getResponseCode());
        }
        connection.disconnect();
    }

    public static byte[] readUriBytes(Context context, Uri uri) {
        byte[] buf = null;
        try {
            // openInputStream throws FileNotFoundException, an IOException, when the Uri cannot be
            // opened, so that case also returns null.
            InputStream resolverInputStream =
                    context.getContentResolver().openInputStream(uri);

            InputStream is = new BufferedInputStream(resolverInputStream, 8192);

            ByteArrayOutputStream bao = new ByteArrayOutputStream();
            byte[] byteBuffer = new byte[2048];
            int readBytes;
            try {
                // read gives -1 only at end of stream, so the loop runs until all bytes are
                // copied.
                while ((readBytes = is.read(byteBuffer, 0, byteBuffer.length)) >= 0) {
                    bao.write(byteBuffer, 0, readBytes);
                }
            } finally {
                try {
                    // Errors while closing are ignored so the bytes already read are still
                    // returned.
                    is.close();
                    bao.close();
                } catch (IOException e) {
                }
            }
            buf = bao.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return buf;
    }
}
