package com.vodyasov.amr;

import android.os.Handler;
import android.os.Looper;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Stand-in for AudiostreamMetadataManager of the audio stream metadata library (com.vodyasov.amr,
 * not served on Maven Central): reads the ICY metadata of an internet radio stream and reports it
 * to an OnNewMetadataListener on the main thread. start() opens the stream over the served OkHttp
 * (which accepts SHOUTcast's "ICY 200 OK" status line) with "Icy-MetaData: 1", reports the icy-*
 * response headers, then reads the stream on a background thread: after every icy-metaint bytes of
 * audio comes a length byte (times 16) and a metadata block such as
 * "StreamTitle='Artist - Title';", whose title is reported each time it changes. stop() closes the
 * stream; a manager is a single instance that reads one stream at a time.
 */
public final class AudiostreamMetadataManager {
    private static final AudiostreamMetadataManager INSTANCE = new AudiostreamMetadataManager();
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();
    private String uri;
    private OnNewMetadataListener listener;
    private UserAgent userAgent = UserAgent.VLC;
    private Call currentCall;

    private AudiostreamMetadataManager() {
    }

    public static AudiostreamMetadataManager getInstance() {
        return INSTANCE;
    }

    public AudiostreamMetadataManager setUri(String uri) {
        this.uri = uri;
        return this;
    }

    public AudiostreamMetadataManager setOnNewMetadataListener(OnNewMetadataListener listener) {
        this.listener = listener;
        return this;
    }

    public AudiostreamMetadataManager setUserAgent(UserAgent userAgent) {
        this.userAgent = userAgent;
        return this;
    }

    /** Stops any stream being read, then starts reading the set URI. */
    public synchronized void start() {
        stop();
        if (uri == null) {
            throw new IllegalStateException("setUri must be called before start");
        }
        Request request;
        try {
            request = new Request.Builder()
                    .url(uri)
                    .header("Icy-MetaData", "1")
                    .header("User-Agent", userAgent.getHeader())
                    .build();
        } catch (IllegalArgumentException notHttp) {
            return;
        }
        final Call call = client.newCall(request);
        final String streamUri = uri;
        final OnNewMetadataListener target = listener;
        currentCall = call;
        Thread reader = new Thread(new Runnable() {
            @Override
            public void run() {
                read(call, streamUri, target);
            }
        }, "icy-metadata");
        reader.setDaemon(true);
        reader.start();
    }

    /** Closes the stream being read, if any; nothing more is reported for it. */
    public synchronized void stop() {
        if (currentCall != null) {
            currentCall.cancel();
            currentCall = null;
        }
    }

    private synchronized boolean isCurrent(Call call) {
        return currentCall == call && !call.isCanceled();
    }

    private void read(final Call call, final String streamUri, final OnNewMetadataListener target) {
        try (Response response = call.execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                return;
            }
            final List<String> name = response.headers("icy-name");
            final List<String> desc = response.headers("icy-description");
            final List<String> br = response.headers("icy-br");
            final List<String> genre = response.headers("icy-genre");
            final List<String> info = response.headers("icy-url");
            post(call, new Runnable() {
                @Override
                public void run() {
                    if (target != null) {
                        target.onNewHeaders(streamUri, name, desc, br, genre, info);
                    }
                }
            });
            int metaInt;
            try {
                metaInt = Integer.parseInt(String.valueOf(response.header("icy-metaint")).trim());
            } catch (NumberFormatException noMetadata) {
                return;
            }
            if (metaInt <= 0) {
                return;
            }
            InputStream in = response.body().byteStream();
            String lastTitle = null;
            while (isCurrent(call)) {
                skipFully(in, metaInt);
                int length = in.read();
                if (length < 0) {
                    return;
                }
                if (length == 0) {
                    continue;
                }
                byte[] block = new byte[length * 16];
                readFully(in, block);
                final String title = parseStreamTitle(new String(block, UTF_8));
                if (title != null && !title.isEmpty() && !title.equals(lastTitle)) {
                    lastTitle = title;
                    post(call, new Runnable() {
                        @Override
                        public void run() {
                            if (target != null) {
                                target.onNewStreamTitle(streamUri, title);
                            }
                        }
                    });
                }
            }
        } catch (IOException endedOrStopped) {
            // The stream ended, failed, or stop() cancelled it: nothing more to report.
        }
    }

    /** Runs the delivery on the main thread unless the stream was stopped meanwhile. */
    private void post(final Call call, final Runnable delivery) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (isCurrent(call)) {
                    delivery.run();
                }
            }
        });
    }

    /**
     * Returns the StreamTitle value of a metadata block ("StreamTitle='...';StreamUrl='...';"),
     * or null when the block has none. The value runs to the "';" that closes it, so a title may
     * hold apostrophes.
     */
    static String parseStreamTitle(String block) {
        String key = "StreamTitle='";
        int start = block.indexOf(key);
        if (start < 0) {
            return null;
        }
        start += key.length();
        int end = block.indexOf("';", start);
        if (end < 0) {
            end = block.lastIndexOf('\'');
            if (end < start) {
                end = block.indexOf('\0', start);
                if (end < 0) {
                    end = block.length();
                }
            }
        }
        return block.substring(start, end).trim();
    }

    private static void skipFully(InputStream in, long count) throws IOException {
        while (count > 0) {
            long skipped = in.skip(count);
            if (skipped <= 0) {
                if (in.read() < 0) {
                    throw new EOFException();
                }
                skipped = 1;
            }
            count -= skipped;
        }
    }

    private static void readFully(InputStream in, byte[] buffer) throws IOException {
        int offset = 0;
        while (offset < buffer.length) {
            int n = in.read(buffer, offset, buffer.length - offset);
            if (n < 0) {
                throw new EOFException();
            }
            offset += n;
        }
    }
}
