package server;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Stands in for the Musixmatch lyrics API (served through RapidAPI) that
 * base/PlaybackController.fetchLyrics calls, with the lyrics it is given per artist and title:
 * {@code GET wsr/1.1/matcher.track.get?q_artist=..&q_track=..} answers {"track_id": n} for a song
 * it holds (404 otherwise), and {@code GET wsr/1.1/track.lyrics.get?track_id=n} answers
 * {"lyrics_body": ".."}, the lyrics followed by the service's line of asterisks. Both need the
 * X-RapidAPI-Key header.
 */
public class LyricsServer extends StubServer {
    private static final String NOTICE = "\n\n******* This Lyrics is NOT for Commercial use *******";

    /** artist, title, lyrics; a track's id is its place in this list plus one. */
    private final List<String[]> tracks = Collections.synchronizedList(new ArrayList<String[]>());

    /** Holds the lyrics of the song with this artist and title. */
    public LyricsServer put(String artist, String title, String lyrics) {
        tracks.add(new String[]{artist, title, lyrics});
        return this;
    }

    @Override
    protected void handle(Request request) throws IOException {
        if (request.header("X-RapidAPI-Key") == null) {
            request.respond(401, "{\"message\":\"Missing RapidAPI application key.\"}");
        } else if (request.path.endsWith("/matcher.track.get")) {
            int id = find(request.query.get("q_artist"), request.query.get("q_track"));
            if (id < 0) {
                request.respond(404, "{\"message\":\"no track found\"}");
            } else {
                request.respond(200, new Gson().toJson(Collections.singletonMap("track_id", id + 1)));
            }
        } else if (request.path.endsWith("/track.lyrics.get")) {
            String[] track = track(request.query.get("track_id"));
            if (track == null) {
                request.respond(404, "{\"message\":\"no lyrics found\"}");
            } else {
                request.respond(200, new Gson().toJson(Collections.singletonMap("lyrics_body", track[2] + NOTICE)));
            }
        } else {
            request.respond(404, "{\"message\":\"no such endpoint\"}");
        }
    }

    private int find(String artist, String title) {
        synchronized (tracks) {
            for (int i = 0; i < tracks.size(); i++) {
                if (same(tracks.get(i)[0], artist) && same(tracks.get(i)[1], title)) {
                    return i;
                }
            }
        }
        return -1;
    }

    private String[] track(String id) {
        try {
            int index = Integer.parseInt(id) - 1;
            return index >= 0 && index < tracks.size() ? tracks.get(index) : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static boolean same(String held, String asked) {
        return asked != null && held.trim().toLowerCase(Locale.ROOT).equals(asked.trim().toLowerCase(Locale.ROOT));
    }
}
