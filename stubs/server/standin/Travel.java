/*
 * Stand-in for the travel-navigator service (apimsh/travelnavigator; part of the stand-in web service, see
 * StandInServer): bearer tokens, countries, alerts and diplomatic offices paged by page and limit, and the
 * medical library's articles. Data from stubs/server/data/travel.json.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

class Travel {

    private final StandInServer server;
    private JsonObject data;
    /** Tokens issued by auth/token/create; a test may forget them to have them refused. */
    final Set<String> tokens = new LinkedHashSet<>();

    Travel(StandInServer server) {
        this.server = server;
    }

    void reload() throws IOException {
        data = server.read("travel.json").getAsJsonObject();
        tokens.clear();
    }

    StandInServer.Reply route(StandInServer.Call c, String path) {
        if (path.equals("auth/token/create")) {
            String token = UUID.randomUUID().toString();
            tokens.add(token);
            JsonObject o = new JsonObject();
            o.addProperty("access_token", token);
            o.addProperty("token_type", "Bearer");
            // The token says it lasts 60 seconds but is never refused for its age here; it stays
            // valid until expireTokens or reload clears the set. An OAuth 2.0 bearer token, by
            // contrast, is meant to stop working expires_in seconds after it is issued.
            o.addProperty("expires_in", 60);
            return StandInServer.json(o);
        }
        String auth = c.header("Authorization");
        if (auth == null || !auth.startsWith("Bearer ") || !tokens.contains(auth.substring(7))) {
            JsonObject o = new JsonObject();
            o.addProperty("errorCode", 401);
            o.addProperty("message", "invalid token");
            return StandInServer.json(401, o);
        }
        String[] p = path.split("/");
        int page = c.p("page") == null ? 1 : Integer.parseInt(c.p("page"));
        int limit = c.p("limit") == null ? 10 : Integer.parseInt(c.p("limit"));
        switch (p[0]) {
            case "country":
                if (p.length == 1) {
                    JsonObject o = new JsonObject();
                    o.add("countries", withImages(data.getAsJsonArray("countries")));
                    return StandInServer.json(o);
                }
                JsonObject country = find(data.getAsJsonArray("countries"), "country_code", p[1]);
                if (country == null) return notFound(p[1]);
                if (p.length == 2) return StandInServer.json(withImages(country));
                JsonArray alerts = data.getAsJsonObject("alerts").getAsJsonArray(p[1]);
                return page(alerts == null ? new JsonArray() : alerts, page, limit, "alerts");
            case "diplomatic-offices":
                if ("find".equals(p[1])) {
                    JsonArray offices = new JsonArray();
                    for (JsonElement e : data.getAsJsonArray("embassies")) {
                        if (p[2].equals(e.getAsJsonObject().getAsJsonObject("destination_country").get("country_code").getAsString())) {
                            offices.add(withImages(e));
                        }
                    }
                    return page(offices, page, limit, "diplomatic_offices");
                }
                JsonObject office = find(data.getAsJsonArray("embassies"), "id", p[1]);
                return office == null ? notFound(p[1]) : StandInServer.json(withImages(office));
            case "content":
                // content/article/slug?slug=...
                JsonElement article = data.getAsJsonObject("articles").get(String.valueOf(c.p("slug")));
                return article == null ? notFound(c.p("slug")) : StandInServer.json(article(article.getAsJsonObject(), c.header("Accept-Language")));
            default:
                return notFound(path);
        }
    }

    /** An article in the asked language (French or else English): title and markdown body of that language. */
    private static JsonObject article(JsonObject data, String language) {
        String lang = language != null && language.startsWith("fr") ? "fr" : "en";
        JsonObject o = new JsonObject();
        o.add("id", data.get("id"));
        o.add("type", data.get("type"));
        o.add("title", data.getAsJsonObject("title").get(lang));
        o.add("link", data.get("link"));
        JsonObject markdown = new JsonObject();
        markdown.add("body", data.getAsJsonObject("markdown").get(lang));
        o.add("markdown", markdown);
        return o;
    }

    private static StandInServer.Reply notFound(String what) {
        JsonObject o = new JsonObject();
        o.addProperty("errorCode", 404);
        o.addProperty("message", "not found: " + what);
        return StandInServer.json(404, o);
    }

    private static JsonObject find(JsonArray list, String field, String value) {
        for (JsonElement e : list) {
            if (value.equals(e.getAsJsonObject().get(field).getAsString())) return e.getAsJsonObject();
        }
        return null;
    }

    /** One page of a list; a page past the last one (of a list that has items) is not found. */
    private static StandInServer.Reply page(JsonArray all, int page, int limit, String key) {
        int pages = Math.max(1, (all.size() + limit - 1) / limit);
        if (page > pages) return notFound("page " + page);
        JsonArray items = new JsonArray();
        for (int i = (page - 1) * limit; i < Math.min(all.size(), page * limit); i++) items.add(all.get(i));
        JsonObject o = new JsonObject();
        o.addProperty("page", page);
        o.addProperty("total_pages", pages);
        o.addProperty("limit", limit);
        o.addProperty("total", all.size());
        o.add(key, items);
        return StandInServer.json(o);
    }

    /** A copy whose image "URL"s, file names in the data, point at this server's files. */
    private static <T extends JsonElement> T withImages(T element) {
        @SuppressWarnings("unchecked") T copy = (T) element.deepCopy();
        absolute(copy);
        return copy;
    }

    private static void absolute(JsonElement e) {
        if (e.isJsonArray()) e.getAsJsonArray().forEach(Travel::absolute);
        if (!e.isJsonObject()) return;
        JsonObject o = e.getAsJsonObject();
        if (o.has("URL") && o.get("URL").isJsonPrimitive() && !o.get("URL").getAsString().startsWith("http")) {
            o.addProperty("URL", StandInServer.BASE + "files/" + o.get("URL").getAsString());
        }
        o.entrySet().forEach(entry -> absolute(entry.getValue()));
    }
}
