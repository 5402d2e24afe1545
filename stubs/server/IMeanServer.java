/*
 * Keeps users, languages, keys, translations and votes in insertion-ordered maps. The constructor
 * seeds them, and handle changes them; handle and translations() are synchronized on the instance,
 * so requests and checks run one at a time. Each new id is its map's size plus one, so ids run 1,
 * 2, 3 in order, since nothing is ever removed. Votes are held per translation as a map from user
 * id to rate: rateCount sums them, and a user's repeat vote overwrites the old entry.
 * translationsOf sorts by that sum, stably, so equal sums keep posting order. keysOf splits keys
 * by whether that list is empty.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the iMean translation service (base URL setting "imean_url"): one project (id 1)
 * whose keys are translated into its languages by its users, who vote on the translations. It
 * answers the six calls the app makes from what it holds, and keeps what is posted (users,
 * translations, votes), so that it reads back:
 *
 * <pre>
 * GET  Language/GetLanguages?projectId=1      {"languages":[{id,code,name,translatedCount,excludedCount,totalCount,flagUrl}]}
 * GET  Project/GetProjectById?id=1            {"project":{name,imageUrl,contributorCount,defaultText}}
 * POST User/AddUser {email,name,loginType,socialId,imageUrl}
 *                                             {"error":false,"user":{id,...}}: the same user again for the same socialId
 * POST Translate/GetTranslationsByLanguage {projectId,languageId,page,pageSize,type}
 *                                             {"totalCount":n,"data":{"items":[{id,key,count,translations:[..]}]}}
 *      type 0: the keys with no translation in the language, type 1: those with one; page from 1
 * POST Translate/AddRate {userId,translationId,rate}
 *                                             {"messages":[],"data":{"translations":[..]}}: a user's new vote replaces their last
 * POST Translate/AddTranslate {keyId,languageId,userId,text}
 *                                             {"data":{"translations":[..]}}
 * </pre>
 *
 * A translation reads {id,text,rateCount,date,user:{name,imageUrl}}, rateCount being the sum of
 * its votes; a key's translations come most voted first. It starts with sample data: a project of
 * 14 of the player's texts (all translated into English, some into Turkish and German), five
 * languages (ids 1 tr, 2 de, 3 en, 4 es, 5 fr), two translators (ids 1, 2) and some votes.
 */
public class IMeanServer extends StubServer {
    public static final int PROJECT_ID = 1;

    private final Gson gson = new Gson();
    private final Map<Integer, User> users = new LinkedHashMap<>();
    private final Map<Integer, Language> languages = new LinkedHashMap<>();
    private final Map<Integer, String> keys = new LinkedHashMap<>();
    private final Map<Integer, Translation> translations = new LinkedHashMap<>();
    private final Map<Integer, Map<Integer, Integer>> votes = new LinkedHashMap<>();

    static class User {
        int id;
        String email;
        String name;
        int loginType;
        String socialId;
        String imageUrl;
    }

    static class Language {
        int id;
        String code;
        String name;
    }

    static class Translation {
        int id;
        int keyId;
        int languageId;
        int userId;
        String text;
        String date;
    }

    /** Bodies of the POST calls. */
    static class Page {
        int projectId;
        int languageId;
        int page;
        int pageSize;
        int type;
    }

    static class Rate {
        int userId;
        int translationId;
        int rate;
    }

    static class NewTranslation {
        int keyId;
        int languageId;
        int userId;
        String text;
    }

    public IMeanServer() {
        String[] texts = {"Play", "Pause", "Next", "Previous", "Shuffle", "Repeat", "Playlists", "Albums",
                "Artists", "Genres", "Folders", "Settings", "Add to queue", "Sleep timer"};
        for (String text : texts) {
            keys.put(keys.size() + 1, text);
        }
        addLanguage("tr", "Türkçe");
        addLanguage("de", "Deutsch");
        addLanguage("en", "English");
        addLanguage("es", "Español");
        addLanguage("fr", "Français");
        User deniz = addUser("deniz@example.com", "Deniz Kaya", "1001");
        User lena = addUser("lena@example.com", "Lena Vogel", "1002");
        for (int keyId : keys.keySet()) {
            addTranslation(keyId, 3, lena.id, keys.get(keyId), "2018-03-01");
        }
        Translation cal = addTranslation(1, 1, deniz.id, "Çal", "2018-03-02");
        Translation oynat = addTranslation(1, 1, lena.id, "Oynat", "2018-03-04");
        addTranslation(2, 1, deniz.id, "Duraklat", "2018-03-02");
        addTranslation(3, 1, deniz.id, "Sonraki", "2018-03-02");
        addTranslation(7, 1, deniz.id, "Çalma listeleri", "2018-03-03");
        addTranslation(1, 2, lena.id, "Abspielen", "2018-03-05");
        Translation spielen = addTranslation(1, 2, deniz.id, "Spielen", "2018-03-06");
        addTranslation(2, 2, lena.id, "Pause", "2018-03-05");
        vote(cal.id, lena.id, 1);
        vote(cal.id, deniz.id, 1);
        vote(oynat.id, deniz.id, 1);
        vote(spielen.id, lena.id, 1);
    }

    private void addLanguage(String code, String name) {
        Language language = new Language();
        language.id = languages.size() + 1;
        language.code = code;
        language.name = name;
        languages.put(language.id, language);
    }

    private User addUser(String email, String name, String socialId) {
        User user = new User();
        user.id = users.size() + 1;
        user.email = email;
        user.name = name;
        user.loginType = 1;
        user.socialId = socialId;
        users.put(user.id, user);
        return user;
    }

    private Translation addTranslation(int keyId, int languageId, int userId, String text, String date) {
        Translation translation = new Translation();
        translation.id = translations.size() + 1;
        translation.keyId = keyId;
        translation.languageId = languageId;
        translation.userId = userId;
        translation.text = text;
        translation.date = date;
        translations.put(translation.id, translation);
        return translation;
    }

    private void vote(int translationId, int userId, int rate) {
        Map<Integer, Integer> byUser = votes.get(translationId);
        if (byUser == null) {
            byUser = new LinkedHashMap<>();
            votes.put(translationId, byUser);
        }
        byUser.put(userId, rate);
    }

    private int rateCount(int translationId) {
        int sum = 0;
        Map<Integer, Integer> byUser = votes.get(translationId);
        if (byUser != null) {
            for (int rate : byUser.values()) {
                sum += rate;
            }
        }
        return sum;
    }

    private List<Translation> translationsOf(int keyId, int languageId) {
        List<Translation> found = new ArrayList<>();
        for (Translation t : translations.values()) {
            if (t.keyId == keyId && t.languageId == languageId) {
                found.add(t);
            }
        }
        found.sort((a, b) -> Integer.compare(rateCount(b.id), rateCount(a.id)));
        return found;
    }

    private JsonArray translationsJson(int keyId, int languageId) {
        JsonArray list = new JsonArray();
        for (Translation t : translationsOf(keyId, languageId)) {
            JsonObject entry = new JsonObject();
            entry.addProperty("id", t.id);
            entry.addProperty("text", t.text);
            entry.addProperty("rateCount", rateCount(t.id));
            entry.addProperty("date", t.date);
            User user = users.get(t.userId);
            JsonObject translator = new JsonObject();
            translator.addProperty("name", user.name);
            translator.addProperty("imageUrl", user.imageUrl);
            entry.add("user", translator);
            list.add(entry);
        }
        return list;
    }

    /** The keys of the project translated (or, with translated false, not translated) into the language. */
    private List<Integer> keysOf(int languageId, boolean translated) {
        List<Integer> found = new ArrayList<>();
        for (int keyId : keys.keySet()) {
            if (translationsOf(keyId, languageId).isEmpty() != translated) {
                found.add(keyId);
            }
        }
        return found;
    }

    @Override
    protected synchronized void handle(Request request) throws IOException {
        switch (request.method + " " + request.path) {
            case "GET /Language/GetLanguages":
                request.respond(200, languages(Integer.parseInt(request.query.get("projectId"))));
                break;
            case "GET /Project/GetProjectById":
                if (Integer.parseInt(request.query.get("id")) != PROJECT_ID) {
                    request.respond(404, "{}");
                } else {
                    request.respond(200, project());
                }
                break;
            case "POST /User/AddUser":
                request.respond(200, addUser(gson.fromJson(request.bodyText(), User.class)));
                break;
            case "POST /Translate/GetTranslationsByLanguage":
                request.respond(200, page(gson.fromJson(request.bodyText(), Page.class)));
                break;
            case "POST /Translate/AddRate":
                request.respond(200, rate(gson.fromJson(request.bodyText(), Rate.class)));
                break;
            case "POST /Translate/AddTranslate":
                NewTranslation posted = gson.fromJson(request.bodyText(), NewTranslation.class);
                if (!keys.containsKey(posted.keyId) || !languages.containsKey(posted.languageId)
                        || !users.containsKey(posted.userId) || posted.text == null || posted.text.trim().isEmpty()) {
                    request.respond(400, "{}");
                } else {
                    addTranslation(posted.keyId, posted.languageId, posted.userId, posted.text,
                            new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
                    request.respond(200, data(posted.keyId, posted.languageId, new JsonObject()).toString());
                }
                break;
            default:
                request.respond(404, "{}");
        }
    }

    private String languages(int projectId) {
        JsonArray list = new JsonArray();
        if (projectId == PROJECT_ID) {
            for (Language language : languages.values()) {
                JsonObject item = new JsonObject();
                item.addProperty("id", language.id);
                item.addProperty("code", language.code);
                item.addProperty("name", language.name);
                item.addProperty("translatedCount", keysOf(language.id, true).size());
                item.addProperty("excludedCount", 0);
                item.addProperty("totalCount", keys.size());
                item.add("flagUrl", null);
                list.add(item);
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("languages", list);
        return answer.toString();
    }

    private String project() {
        List<Integer> translators = new ArrayList<>();
        for (Translation t : translations.values()) {
            if (!translators.contains(t.userId)) {
                translators.add(t.userId);
            }
        }
        JsonObject project = new JsonObject();
        project.addProperty("name", "Music Player");
        project.add("imageUrl", null);
        project.addProperty("contributorCount", translators.size());
        project.addProperty("defaultText", "English");
        JsonObject answer = new JsonObject();
        answer.add("project", project);
        return answer.toString();
    }

    private String addUser(User posted) {
        JsonObject answer = new JsonObject();
        if (posted.socialId == null || posted.email == null) {
            answer.addProperty("error", true);
            return answer.toString();
        }
        User user = null;
        for (User known : users.values()) {
            if (known.socialId.equals(posted.socialId) && known.loginType == posted.loginType) {
                user = known;
            }
        }
        if (user == null) {
            user = addUser(posted.email, posted.name, posted.socialId);
            user.loginType = posted.loginType;
        }
        user.email = posted.email;
        user.name = posted.name;
        user.imageUrl = posted.imageUrl;
        answer.addProperty("error", false);
        answer.add("user", gson.toJsonTree(user));
        return answer.toString();
    }

    private String page(Page asked) {
        List<Integer> found = asked.projectId == PROJECT_ID ? keysOf(asked.languageId, asked.type == 1) : new ArrayList<Integer>();
        JsonArray items = new JsonArray();
        int from = Math.max(0, (asked.page - 1) * asked.pageSize);
        for (int i = from; i < found.size() && i < from + asked.pageSize; i++) {
            int keyId = found.get(i);
            JsonObject item = new JsonObject();
            item.addProperty("id", keyId);
            item.addProperty("key", keys.get(keyId));
            JsonArray list = translationsJson(keyId, asked.languageId);
            item.addProperty("count", list.size());
            item.add("translations", list);
            items.add(item);
        }
        JsonObject data = new JsonObject();
        data.add("items", items);
        JsonObject answer = new JsonObject();
        answer.addProperty("totalCount", found.size());
        answer.add("data", data);
        return answer.toString();
    }

    private String rate(Rate posted) {
        JsonObject answer = new JsonObject();
        JsonArray messages = new JsonArray();
        Translation translation = translations.get(posted.translationId);
        if (!users.containsKey(posted.userId)) {
            messages.add("Unknown user");
        } else if (translation == null) {
            messages.add("Unknown translation");
        } else if (posted.rate != 1 && posted.rate != -1) {
            messages.add("A vote is +1 or -1");
        }
        answer.add("messages", messages);
        if (messages.size() > 0) {
            return answer.toString();
        }
        vote(posted.translationId, posted.userId, posted.rate);
        return data(translation.keyId, translation.languageId, answer).toString();
    }

    /** answer with "data": the key's translations into the language. */
    private JsonObject data(int keyId, int languageId, JsonObject answer) {
        JsonObject data = new JsonObject();
        data.add("translations", translationsJson(keyId, languageId));
        answer.add("data", data);
        return answer;
    }

    /** The translations posted and held, as "text" by its translator's name, for a check. */
    public synchronized List<String> translations(int keyId, int languageId) {
        List<String> list = new ArrayList<>();
        for (Translation t : translationsOf(keyId, languageId)) {
            list.add(t.text + " (" + rateCount(t.id) + ") by " + users.get(t.userId).name);
        }
        return list;
    }
}
