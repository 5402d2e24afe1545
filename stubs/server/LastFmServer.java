package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the Last.fm web service (API 2.0, ws.audioscrobbler.com): answers
 * GET 2.0/?method=artist.getInfo&artist=.. and GET 2.0/?method=album.getInfo&artist=..&album=..
 * from the artists and albums it holds, in Last.fm's JSON shape ({"artist":{"name", "bio":
 * {"summary", "content"}, "image":[{"#text", "size"} x 5]}} and {"album":{"name", "artist",
 * "image":[...]}}), and an unknown artist or album with Last.fm's error 6. The image addresses
 * point back at this server (image/...), which answers each with a PNG of one colour. It holds the
 * artists and albums of the sample library from the start; more can be given with artist() and
 * album(). Names match without regard to case, as on Last.fm. The api_key is not checked.
 */
public class LastFmServer extends StubServer {
    private static final String[] SIZES = {"small", "medium", "large", "extralarge", "mega"};
    private static final int[] PIXELS = {34, 64, 174, 300, 600};

    private final Map<String, String[]> artists = new LinkedHashMap<>();
    private final Map<String, String[]> albums = new LinkedHashMap<>();

    public LastFmServer() {
        artist("The Amber Lanes", "The Amber Lanes are a four-piece rock band. Their songs are about long drives,"
                + " open roads and the towns along them, and their first album, Northern Roads, was recorded live in"
                + " one room over a single weekend in 2019.");
        artist("Mira Vale", "Mira Vale is a pop singer and songwriter. Her songs are set in cities at night, among"
                + " neon signs, rain and late trains, and her album City Glow, released in 2021, was written and"
                + " produced in her own small studio.");
        artist("Oscar Finch Trio", "The Oscar Finch Trio is a jazz trio of piano, double bass and drums. They play"
                + " standards and their own tunes in small clubs, and their album Late Sessions, from 2017, was"
                + " recorded after hours in the club where they first met.");
        album("The Amber Lanes", "Northern Roads");
        album("Mira Vale", "City Glow");
        album("Oscar Finch Trio", "Late Sessions");
    }

    /**
     * Holds an artist with its biography: the summary followed by a link to the artist's page,
     * and the content, a longer text with the same link and the licence line.
     */
    public synchronized LastFmServer artist(String name, String bio) {
        String link = "<a href=\"music/" + encode(name) + "\">Read more on Last.fm</a>";
        return artist(name, bio + " " + link, bio + " Its records are listed here with their tracks. " + link
                + ". User-contributed text is available under the Creative Commons By-SA License.");
    }

    /** Holds an artist with the summary and the content of its biography as given. */
    public synchronized LastFmServer artist(String name, String summary, String content) {
        artists.put(key(name), new String[]{name, summary, content});
        return this;
    }

    /** Holds an album of an artist. */
    public synchronized LastFmServer album(String artist, String album) {
        albums.put(key(artist) + "\n" + key(album), new String[]{artist, album});
        return this;
    }

    @Override
    protected synchronized void handle(Request request) throws IOException {
        if (request.path.startsWith("/image/")) {
            String[] parts = request.path.split("/");
            int size = PIXELS[0];
            for (int i = 0; i < SIZES.length; i++) {
                if (request.path.endsWith("/" + SIZES[i] + ".png")) {
                    size = PIXELS[i];
                }
            }
            request.respond(200, "image/png", SolidPng.of(parts.length > 3 ? parts[3] : request.path, size));
            return;
        }
        if (!request.path.equals("/2.0/")) {
            request.respond(404, error(3, "Invalid Method - No method with that name in this package"));
            return;
        }
        String method = String.valueOf(request.query.get("method")).toLowerCase(Locale.ROOT);
        if (method.equals("artist.getinfo")) {
            String[] artist = artists.get(key(request.query.get("artist")));
            if (artist == null) {
                request.respond(200, error(6, "The artist you supplied could not be found"));
                return;
            }
            JsonObject bio = new JsonObject();
            bio.addProperty("summary", artist[1]);
            bio.addProperty("content", artist[2]);
            JsonObject body = new JsonObject();
            body.addProperty("name", artist[0]);
            body.add("image", images("artist", artist[0]));
            body.add("bio", bio);
            JsonObject wrapper = new JsonObject();
            wrapper.add("artist", body);
            request.respond(200, wrapper.toString());
        } else if (method.equals("album.getinfo")) {
            String[] album = albums.get(key(request.query.get("artist")) + "\n" + key(request.query.get("album")));
            if (album == null) {
                request.respond(200, error(6, "Album not found"));
                return;
            }
            JsonObject body = new JsonObject();
            body.addProperty("name", album[1]);
            body.addProperty("artist", album[0]);
            body.add("image", images("album", album[0] + " - " + album[1]));
            JsonObject wrapper = new JsonObject();
            wrapper.add("album", body);
            request.respond(200, wrapper.toString());
        } else {
            request.respond(200, error(3, "Invalid Method - No method with that name in this package"));
        }
    }

    private JsonArray images(String kind, String name) {
        JsonArray images = new JsonArray();
        for (String size : SIZES) {
            JsonObject image = new JsonObject();
            image.addProperty("#text", url + "image/" + kind + "/" + encode(name) + "/" + size + ".png");
            image.addProperty("size", size);
            images.add(image);
        }
        return images;
    }

    private static String error(int code, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("error", code);
        error.addProperty("message", message);
        return error.toString();
    }

    private static String encode(String name) {
        try {
            return URLEncoder.encode(name, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String key(String name) {
        return name == null ? "" : name.trim().toLowerCase(Locale.ROOT);
    }
}
