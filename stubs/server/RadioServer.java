package server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the radio service: the stations' streams and their pictures. GET streams/<name>
 * answers a station it holds with an MP3 stream of its own bytes (silent MPEG-1 Layer III frames,
 * 48 kHz, 32 kbit/s, mono; STREAM_SECONDS long) in the SHOUTcast/Icecast manner: icy-name and
 * icy-genre headers and, when the request asks for it with "Icy-MetaData: 1", an icy-metaint
 * header and a metadata block "StreamTitle='...';" after every METAINT bytes of audio. GET
 * images/<key>.jpg answers a PNG of one colour. It holds the stations of the app's stations.json
 * from the start; more can be given with station().
 */
public class RadioServer extends StubServer {
    static final int METAINT = 8192;
    public static final int STREAM_SECONDS = 30;
    /** 48 kHz, 32 kbit/s: 144 * 32000 / 48000 = 96 bytes a frame, 1152 samples = 24 ms a frame. */
    private static final int FRAME_BYTES = 96;
    public static final int FRAME_MS = 24;

    /** stream name -> {station name, genre, stream title} */
    private final Map<String, String[]> stations = new LinkedHashMap<>();

    public RadioServer() {
        station("amber-lanes-fm", "Amber Lanes FM", "Rock", "The Amber Lanes - Morning Light");
        station("city-glow-radio", "City Glow Radio", "Pop", "Mira Vale - Neon Rain");
        station("late-sessions-jazz", "Late Sessions Jazz", "Jazz", "Oscar Finch Trio - Blue Hour");
        station("northern-roads", "Northern Roads", "Rock Pop", "The Amber Lanes - Open Highway");
        station("morning-desk", "Morning Desk", "News", "Morning Desk - The news at eight");
    }

    /** Holds a station streamed at streams/<stream>, playing title. */
    public synchronized RadioServer station(String stream, String name, String genre, String title) {
        stations.put(stream, new String[]{name, genre, title});
        return this;
    }

    /** The stream names of the stations it holds. */
    public synchronized List<String> streams() {
        return new ArrayList<>(stations.keySet());
    }

    @Override
    protected synchronized void handle(Request request) throws IOException {
        if (request.path.startsWith("/images/")) {
            request.respond(200, "image/png", SolidPng.of(request.path, 96));
            return;
        }
        String[] station = request.path.startsWith("/streams/")
                ? stations.get(request.path.substring("/streams/".length())) : null;
        if (station == null) {
            request.respond(404, "text/plain", "No such station".getBytes("UTF-8"));
            return;
        }
        boolean metadata = "1".equals(request.header("Icy-MetaData"));
        request.exchange.getResponseHeaders().set("icy-name", station[0]);
        request.exchange.getResponseHeaders().set("icy-genre", station[1]);
        if (metadata) {
            request.exchange.getResponseHeaders().set("icy-metaint", String.valueOf(METAINT));
        }
        request.respond(200, "audio/mpeg", stream(station[2], metadata));
    }

    /**
     * frames silent MPEG-1 Layer III frames, FRAME_MS each (also the sample library's audio): a
     * correct header with zeroed side info and data, which decodes to silence.
     */
    public static byte[] silence(int frames) {
        byte[] frame = new byte[FRAME_BYTES];
        frame[0] = (byte) 0xFF; // sync
        frame[1] = (byte) 0xFB; // MPEG-1, Layer III, no CRC
        frame[2] = (byte) 0x14; // 32 kbit/s, 48 kHz, no padding
        frame[3] = (byte) 0xC4; // mono; side info and data stay zero: a silent frame
        ByteArrayOutputStream audio = new ByteArrayOutputStream();
        for (int i = 0; i < frames; i++) {
            audio.write(frame, 0, FRAME_BYTES);
        }
        return audio.toByteArray();
    }

    /** STREAM_SECONDS of silent frames, with a metadata block after every METAINT bytes if asked. */
    private static byte[] stream(String title, boolean metadata) throws IOException {
        byte[] bytes = silence(STREAM_SECONDS * 1000 / FRAME_MS);
        if (!metadata) {
            return bytes;
        }
        byte[] text = ("StreamTitle='" + title + "';").getBytes("UTF-8");
        byte[] block = new byte[1 + (text.length + 15) / 16 * 16];
        block[0] = (byte) ((block.length - 1) / 16);
        System.arraycopy(text, 0, block, 1, text.length);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int offset = 0; offset < bytes.length; offset += METAINT) {
            int length = Math.min(METAINT, bytes.length - offset);
            out.write(bytes, offset, length);
            if (length == METAINT) {
                out.write(block);
            }
        }
        return out.toByteArray();
    }
}
