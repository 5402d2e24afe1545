package server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the feedback service (base URL setting "feedback_url"). POST Feedback/Insert with
 * {email,message,type,appName} stores the feedback and answers {"success":true}; one without an
 * e-mail or a message is not stored and answers {"success":false}.
 */
public class FeedbackServer extends StubServer {
    private final List<JsonObject> received = new ArrayList<>();

    @Override
    protected synchronized void handle(Request request) throws IOException {
        if (!"POST".equals(request.method) || !"/Feedback/Insert".equals(request.path)) {
            request.respond(404, "{}");
            return;
        }
        JsonObject feedback = new JsonParser().parse(request.bodyText()).getAsJsonObject();
        boolean complete = !text(feedback, "email").isEmpty() && !text(feedback, "message").isEmpty();
        if (complete) {
            received.add(feedback);
        }
        request.respond(200, "{\"success\":" + complete + "}");
    }

    private static String text(JsonObject object, String name) {
        return object.has(name) && !object.get(name).isJsonNull() ? object.get(name).getAsString().trim() : "";
    }

    /** The feedbacks stored, in the order received. */
    public synchronized List<JsonObject> received() {
        return new ArrayList<>(received);
    }
}
