package server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stands in for the file-transfer service of com.lanlazo (the app reads its base URL from the
 * setting transfer_url). It speaks what com.lanlazo.paprika.transfer speaks:
 * <ul>
 * <li>POST key/create {mode, file:[{name,size}]}: a new six-digit key with its lifetime
 * (created_time, expires_time in seconds; setKeyLifetime), and this server as the relay.
 * key/update/{key} renews a key. Without the app key header: 401 wrong_api_key.</li>
 * <li>POST key/search/{key}: the key's relay and mode; 404 wrong_key for a key unknown, expired
 * or ended.</li>
 * <li>POST transfer/{key} {method, side, file}: the sender's "transfer" is held until the receiver
 * asks (then the files with upload paths and offsets) or the poll ends ("wait", "no_request");
 * the receiver's "query" gets the file list, its "transfer" (with the bytes it already holds of
 * each file) fixes the offset each file resumes from; "complete" and "cancel" end a side, and a
 * cancel reaches the other side as state "cancel".</li>
 * <li>POST file/{key}/{id} (Content-Range "bytes first-last/size") stores the sender's bytes;
 * GET file/{key}/{id} (Range "bytes=seek-") hands them to the receiver once all are there.</li>
 * </ul>
 * It offers no local-network peer, so every transfer goes through it.
 */
public class TransferServer extends StubServer {
    private static final Pattern RANGE = Pattern.compile("bytes (\\d+)-(\\d+)/(\\d+)");

    private final Map<String, Session> sessions = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private long keyLifetimeSeconds = 600;
    /** How long a sender's request is held waiting for a receiver. */
    private final long pollMillis = 20000;

    /** One key: the files offered, the bytes relayed and the state of each side. */
    private static final class Session {
        final String key;
        String mode;
        long createdTime;
        long expiresTime;
        JSONArray files;
        byte[][] data;
        long[] offset;
        long[] filled;
        boolean receiverReady;
        boolean receiverDone;
        boolean senderDone;
        boolean cancelled;

        Session(String key) {
            this.key = key;
        }

        boolean expired() {
            return !receiverReady && System.currentTimeMillis() / 1000 >= expiresTime;
        }
    }

    /** How long a new key lasts, in seconds (600 unless set); 0 gives keys that expire at once. */
    public synchronized void setKeyLifetime(long seconds) {
        keyLifetimeSeconds = seconds;
    }

    /** The bytes of a file the sender uploaded under a key, or null. */
    public synchronized byte[] uploaded(String key, int fileId) {
        Session session = sessions.get(key);
        return session == null || session.data == null ? null : session.data[fileId].clone();
    }

    /** Whether a side cancelled the transfer of a key. */
    public synchronized boolean cancelled(String key) {
        Session session = sessions.get(key);
        return session != null && session.cancelled;
    }

    @Override
    protected void handle(Request request) throws IOException {
        String[] parts = request.path.replaceFirst("^/", "").split("/");
        try {
            if (parts.length >= 2 && parts[0].equals("key")) {
                if (request.header("X-Api-Key") == null || request.header("X-Api-Key").isEmpty()) {
                    request.respond(401, "{\"error\":\"wrong_api_key\"}");
                } else if (parts[1].equals("create") || parts[1].equals("update")) {
                    request.respond(200, createKey(parts.length > 2 ? parts[2] : null, json(request)));
                } else if (parts[1].equals("search") && parts.length == 3) {
                    request.respond(200, searchKey(parts[2]));
                } else {
                    request.respond(404, "{\"error\":\"not_found\"}");
                }
            } else if (parts.length == 2 && parts[0].equals("transfer")) {
                request.respond(200, transfer(parts[1], json(request)));
            } else if (parts.length == 3 && parts[0].equals("file") && request.method.equals("POST")) {
                upload(parts[1], Integer.parseInt(parts[2]), request);
            } else if (parts.length == 3 && parts[0].equals("file")) {
                download(parts[1], Integer.parseInt(parts[2]), request);
            } else {
                request.respond(404, "{\"error\":\"not_found\"}");
            }
        } catch (Refusal refusal) {
            request.respond(refusal.status, "{\"error\":\"" + refusal.error + "\"}");
        } catch (JSONException | InterruptedException e) {
            request.respond(400, "{\"error\":\"bad_request\"}");
        }
    }

    private static final class Refusal extends Exception {
        final int status;
        final String error;

        Refusal(int status, String error) {
            this.status = status;
            this.error = error;
        }
    }

    private static JSONObject json(Request request) throws IOException, JSONException {
        String text = request.bodyText();
        return text.trim().isEmpty() ? new JSONObject() : new JSONObject(text);
    }

    private synchronized String createKey(String oldKey, JSONObject body) throws Refusal, JSONException {
        Session session;
        if (oldKey != null) {
            session = sessions.get(oldKey);
            if (session == null || session.cancelled) throw new Refusal(404, "wrong_key");
        } else {
            String key;
            do {
                key = String.format("%06d", random.nextInt(1000000));
            } while (sessions.containsKey(key));
            session = new Session(key);
            sessions.put(key, session);
        }
        session.mode = body.optString("mode", "direct");
        session.files = body.optJSONArray("file") != null ? body.getJSONArray("file") : new JSONArray();
        int count = session.files.length();
        session.data = new byte[count][];
        session.offset = new long[count];
        session.filled = new long[count];
        for (int i = 0; i < count; i++) {
            session.data[i] = new byte[(int) session.files.getJSONObject(i).optLong("size")];
        }
        session.createdTime = System.currentTimeMillis() / 1000;
        session.expiresTime = session.createdTime + keyLifetimeSeconds;
        return new JSONObject()
                .put("key", session.key)
                .put("server", url)
                .put("link", url + "key/" + session.key)
                .put("region", "local")
                .put("created_time", session.createdTime)
                .put("expires_time", session.expiresTime)
                .put("use_storage", 0)
                .toString();
    }

    /** The session of a key still in use; an expired key counts only for its sender. */
    private synchronized Session live(String key, boolean sender) throws Refusal {
        Session session = sessions.get(key);
        if (session == null || !sender && session.expired() || session.senderDone && session.receiverDone) {
            throw new Refusal(404, "wrong_key");
        }
        return session;
    }

    private synchronized String searchKey(String key) throws Refusal, JSONException {
        Session session = live(key, false);
        if (session.cancelled || session.receiverReady) throw new Refusal(404, "wrong_key");
        return new JSONObject()
                .put("key", session.key)
                .put("device_id", "sender-" + session.key)
                .put("server", url)
                .put("mode", session.mode)
                .put("expires_time", session.expiresTime)
                .put("is_link_sharing", false)
                .toString();
    }

    private synchronized String transfer(String key, JSONObject body) throws Refusal, JSONException, InterruptedException {
        boolean sender = "send".equals(body.optString("side"));
        Session session = live(key, sender);
        String method = body.optString("method");
        if (method.equals("cancel")) {
            session.cancelled = true;
            notifyAll();
        }
        if (session.cancelled) return state("cancel").toString();
        if (sender) {
            if (method.equals("complete")) {
                session.senderDone = true;
                notifyAll();
                return files(state("complete"), session, true).toString();
            }
            long end = System.currentTimeMillis() + pollMillis;
            while (!session.receiverReady && !session.cancelled && System.currentTimeMillis() < end) {
                wait(Math.max(1, Math.min(end - System.currentTimeMillis(), 500)));
            }
            if (session.cancelled) return state("cancel").toString();
            if (!session.receiverReady) return state("wait").put("message", "no_request").toString();
            return files(state("transfer"), session, true).toString();
        }
        if (method.equals("complete")) {
            session.receiverDone = true;
            notifyAll();
            return files(state("complete"), session, false).toString();
        }
        if (method.equals("transfer")) {
            JSONArray held = body.optJSONArray("file");
            for (int i = 0; i < session.offset.length; i++) {
                long size = held != null && i < held.length() ? held.getJSONObject(i).optLong("size", -1) : -1;
                session.offset[i] = Math.max(0, Math.min(size, session.data[i].length));
                if (!session.receiverReady) session.filled[i] = session.offset[i];
            }
            session.receiverReady = true;
            notifyAll();
        }
        return files(state("transfer"), session, false).toString();
    }

    private static JSONObject state(String state) throws JSONException {
        return new JSONObject().put("state", state);
    }

    /** The file list: for the sender with the offset the server holds up to, else the receiver's. */
    private static JSONObject files(JSONObject reply, Session session, boolean sender) throws JSONException {
        JSONArray list = new JSONArray();
        for (int i = 0; i < session.files.length(); i++) {
            JSONObject file = session.files.getJSONObject(i);
            list.put(new JSONObject()
                    .put("fileId", i)
                    .put("name", file.optString("name"))
                    .put("size", file.optLong("size"))
                    .put("modifiedTime", file.optLong("time"))
                    .put("path", "file/" + session.key + "/" + i)
                    .put("offset", sender ? session.filled[i] : session.offset[i]));
        }
        return reply.put("file", list);
    }

    private void upload(String key, int id, Request request) throws IOException, Refusal {
        Matcher range = RANGE.matcher(String.valueOf(request.header("Content-Range")));
        synchronized (this) {
            Session session = live(key, true);
            if (session.cancelled) throw new Refusal(410, "cancel");
            if (!range.matches() || id >= session.data.length) throw new Refusal(400, "bad_range");
            int first = Integer.parseInt(range.group(1));
            if (first > session.filled[id] || first + request.body.length > session.data[id].length) {
                throw new Refusal(416, "bad_range");
            }
            System.arraycopy(request.body, 0, session.data[id], first, request.body.length);
            session.filled[id] = Math.max(session.filled[id], first + request.body.length);
            notifyAll();
        }
        request.respond(200, "{}");
    }

    private void download(String key, int id, Request request) throws IOException, Refusal, InterruptedException {
        String range = request.header("Range");
        long seek = range != null && range.startsWith("bytes=") ? Long.parseLong(range.substring(6, range.length() - 1)) : 0;
        byte[] bytes;
        synchronized (this) {
            Session session = live(key, false);
            if (id >= session.data.length || seek < session.offset[id] || seek > session.data[id].length) {
                throw new Refusal(416, "bad_range");
            }
            long end = System.currentTimeMillis() + 60000;
            while (session.filled[id] < session.data[id].length && !session.cancelled
                    && System.currentTimeMillis() < end) {
                wait(500);
            }
            if (session.cancelled) throw new Refusal(410, "cancel");
            if (session.filled[id] < session.data[id].length) throw new Refusal(504, "sender_timeout");
            bytes = Arrays.copyOfRange(session.data[id], (int) seek, session.data[id].length);
        }
        request.exchange.getResponseHeaders().set("Content-Range",
                "bytes " + seek + "-" + (seek + bytes.length - 1) + "/" + (seek + bytes.length));
        request.respond(206, "application/octet-stream", bytes);
    }
}
