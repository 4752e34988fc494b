/*
 * Stand-in for the insurer's web service (legacy REST entry and the apimsh services), for runs and tests
 * on this machine only. It answers from the data files in stubs/server/data and from each request, and
 * keeps in memory what requests change. Legacy calls (module=rest&controller=...) are routed on their
 * query parameters whatever the path; "//" in paths is collapsed.
 *
 * Run on its own: mvn -B -q test-compile exec:java -Dexec.mainClass=standin.StandInServer -Dexec.classpathScope=test
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class StandInServer {

    /** The port that webservice_base_url and webservice_url name (src/main/res/values). */
    public static final int PORT = 8089;
    public static final String BASE = "http://127.0.0.1:" + PORT + "/";

    private static StandInServer running;

    final Path dataDir;
    final Gson gson = new GsonBuilder().setPrettyPrinting().create();
    private HttpServer server;

    /** Members by login, from data/members.json; changed by the requests. */
    final Map<String, JsonObject> members = new LinkedHashMap<>();
    /** Issued keys (X-ApiKey) -> login. */
    final Map<String, String> keys = new LinkedHashMap<>();
    JsonObject translations;
    final Refunds refunds = new Refunds(this);
    final Travel travel = new Travel(this);
    final Partners partners = new Partners(this);

    public StandInServer(Path dataDir) {
        this.dataDir = dataDir;
    }

    public static void main(String[] args) throws Exception {
        StandInServer s = new StandInServer(Paths.get(args.length > 0 ? args[0] : "stubs/server/data"));
        s.start();
        System.out.println("stand-in server on " + BASE + " (Ctrl-C stops it)");
    }

    /**
     * The shared server of a test run, started once, with its data loaded anew. Each Robolectric sandbox (a
     * test with other shadows) has its own copy of these classes: the server of another one is stopped first.
     */
    public static synchronized StandInServer shared() throws IOException {
        if (running == null || System.getProperties().get("standin.server") != running.server) {
            Object other = System.getProperties().get("standin.server");
            if (other instanceof HttpServer) ((HttpServer) other).stop(0);
            running = new StandInServer(Paths.get("stubs/server/data"));
            running.start();
            System.getProperties().put("standin.server", running.server);
        }
        running.reload();
        return running;
    }

    public synchronized void start() throws IOException {
        reload();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public synchronized void stop() {
        if (server != null) server.stop(0);
        server = null;
    }

    /** Loads the data files again, forgetting what requests changed. */
    public synchronized void reload() throws IOException {
        failures.clear();
        members.clear();
        keys.clear();
        for (JsonElement m : read("members.json").getAsJsonArray()) {
            members.put(m.getAsJsonObject().get("login").getAsString(), m.getAsJsonObject());
        }
        translations = read("translations.json").getAsJsonObject();
        refunds.reload();
        travel.reload();
        partners.reload();
    }

    JsonElement read(String name) throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(dataDir.resolve(name)), StandardCharsets.UTF_8));
    }

    // ---------------------------------------------------------------- request handling

    /** One request: its path ("//" collapsed), its query and form parameters, headers. */
    static class Call {
        String method;
        String path;
        Map<String, String> params = new LinkedHashMap<>();
        HttpExchange exchange;
        byte[] body;

        String p(String name) {
            return params.get(name);
        }

        String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }
    }

    /** An answer: status, content type and bytes. */
    static class Reply {
        final int status;
        final String type;
        final byte[] bytes;
        final Map<String, String> headers = new LinkedHashMap<>();

        Reply(int status, String type, byte[] bytes) {
            this.status = status;
            this.type = type;
            this.bytes = bytes;
        }
    }

    static Reply json(int status, JsonElement body) {
        return new Reply(status, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    static Reply json(JsonElement body) {
        return json(200, body);
    }

    /** {"response": body}, the legacy envelope. */
    static Reply response(JsonElement body) {
        JsonObject o = new JsonObject();
        o.add("response", body);
        return json(o);
    }

    static Reply error(int status, String code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        return json(status, o);
    }

    private void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            Call call = parse(ex);
            synchronized (this) {
                reply = route(call);
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply = error(500, "ERREUR", String.valueOf(e));
        }
        ex.getResponseHeaders().set("Content-Type", reply.type);
        for (Map.Entry<String, String> h : reply.headers.entrySet()) ex.getResponseHeaders().set(h.getKey(), h.getValue());
        ex.sendResponseHeaders(reply.status, reply.bytes.length == 0 ? -1 : reply.bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply.bytes);
        }
    }

    private static Call parse(HttpExchange ex) throws IOException {
        Call call = new Call();
        call.exchange = ex;
        call.method = ex.getRequestMethod();
        // not getRawPath(): a path that starts with "//" would be read as an authority
        String raw = ex.getRequestURI().toString();
        int q = raw.indexOf('?');
        call.path = (q < 0 ? raw : raw.substring(0, q)).replaceAll("/{2,}", "/");
        addParams(call.params, q < 0 ? null : raw.substring(q + 1));
        try (InputStream in = ex.getRequestBody()) {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            in.transferTo(buf);
            call.body = buf.toByteArray();
        }
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            addParams(call.params, new String(call.body, StandardCharsets.UTF_8));
        }
        return call;
    }

    private static void addParams(Map<String, String> params, String raw) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    /** Failures asked by tests: the next call whose path and query contain the text answers the status. */
    private final Map<String, Integer> failures = new LinkedHashMap<>();

    public synchronized void failNext(String text, int status) {
        failures.put(text, status);
    }

    /** Forgets the keys (X-ApiKey) it issued, as when sessions time out, and keeps all else it holds. */
    public synchronized void expireKeys() {
        keys.clear();
    }

    /** Forgets the travel-navigator tokens it issued, as when they expire. */
    public synchronized void expireTokens() {
        travel.tokens.clear();
    }

    Reply route(Call c) throws IOException {
        String described = c.path + "?" + c.params;
        for (Map.Entry<String, Integer> f : failures.entrySet()) {
            if (described.contains(f.getKey())) {
                failures.remove(f.getKey());
                return error(f.getValue(), "ERREUR", "failure asked for " + f.getKey());
            }
        }
        if ("rest".equals(c.p("module"))) return legacy(c);
        if (c.path.startsWith("/files/")) return file(c.path.substring("/files/".length()), null);
        if (c.path.startsWith("/apimsh/travelnavigator/")) return travel.route(c, c.path.substring("/apimsh/travelnavigator/".length()));
        if (c.path.equals("/apimsh/information/privacy-policy")) return file("privacy.pdf", null);
        JsonObject m = member(c);
        if (m == null) return error(403, "FORBIDDEN", "X-ApiKey");
        if (c.path.startsWith("/apimsh/demandeRemboursement/")) return refunds.wizard(c, m, c.path.substring("/apimsh/demandeRemboursement/".length()));
        if (c.path.startsWith("/apimsh/demandes/")) return refunds.history(c, m, c.path.substring("/apimsh/demandes/".length()));
        if (c.path.startsWith("/apimsh/basedoc/")) return documents(c, m, c.path.substring("/apimsh/basedoc/".length()), "multi-police");
        if (c.path.startsWith("/apimsh/assisteur/")) return documents(c, m, c.path.substring("/apimsh/assisteur/".length()), "multi-police-assisteur");
        return error(404, "NOT_FOUND", c.path);
    }

    /** A file of the data folder; with a download name, sent as an attachment. */
    Reply file(String name, String downloadName) throws IOException {
        Path f = dataDir.resolve(name).normalize();
        if (!f.startsWith(dataDir.normalize()) || !Files.isRegularFile(f)) {
            return error(404, "GED_DOC_INTROUVABLE_BY_CODEDOC", "document not found");
        }
        String type = name.endsWith(".pdf") ? "application/pdf" : name.endsWith(".png") ? "image/png"
                : name.endsWith(".html") ? "text/html; charset=utf-8" : "application/octet-stream";
        Reply r = new Reply(200, type, Files.readAllBytes(f));
        if (downloadName != null) r.headers.put("Content-Disposition", "attachment; filename=\"" + downloadName + "\"");
        return r;
    }

    /**
     * Guarantee documents (basedoc) and assistance documents (assisteur): whether the member has several
     * policies, the contracts, the documents of a code (of one contract), a document by its code.
     */
    Reply documents(Call c, JsonObject m, String path, String multiKey) throws IOException {
        JsonObject docs = m.getAsJsonObject("documents");
        String[] parts = path.split("/");
        JsonObject o = new JsonObject();
        switch (parts[0]) {
            case "multipolice":
                o.addProperty(multiKey, docs.getAsJsonArray("contrats").size() > 1);
                return json(o);
            case "contrats":
                o.add("contrats", docs.get("contrats"));
                return json(o);
            case "liste": {
                // liste/codeDoc/{code}[/contrat/{numero}]
                String code = parts.length > 2 ? parts[2] : "";
                String contract = parts.length > 4 ? parts[4] : null;
                JsonArray list = new JsonArray();
                for (JsonElement e : docs.getAsJsonArray("documents")) {
                    JsonObject d = e.getAsJsonObject();
                    if (!code.equals(d.get("codeDoc").getAsString())) continue;
                    if (contract != null && !contract.equals(d.get("contrat").getAsString())) continue;
                    JsonObject out = d.deepCopy();
                    out.addProperty("url_doc", BASE + "apimsh/basedoc/document/file/" + d.get("file").getAsString());
                    list.add(out);
                }
                if (list.size() == 0) return error(404, "GED_DOC_INTROUVABLE_BY_CODEDOC", "no document");
                o.add("documents", list);
                return json(o);
            }
            case "document":
                // document/codeDoc/{code} (the practical guide) or document/file/{name}
                if ("codeDoc".equals(parts[1])) {
                    JsonElement f = docs.getAsJsonObject("byCode").get(parts[2]);
                    return f == null ? error(404, "GED_DOC_INTROUVABLE_BY_CODEDOC", "no document") : file(f.getAsString(), parts[2] + ".pdf");
                }
                return file(parts[2], null); // the app names it after the document's label
            default:
                return error(404, "NOT_FOUND", path);
        }
    }

    /** The member's record as the requests left it (device token, data.push...), for tests. */
    public synchronized JsonObject member(String login) {
        return members.get(login).deepCopy();
    }

    /** A member's refund requests as the wizard left them (form sent, supporting documents), for tests. */
    public synchronized JsonArray refundRequests(String login) {
        return refunds.requests(login).deepCopy();
    }

    /** The member whose key the call carries in X-ApiKey, or null. */
    JsonObject member(Call c) {
        String login = keys.get(c.header("X-ApiKey"));
        return login == null ? null : members.get(login);
    }

    // ---------------------------------------------------------------- legacy REST entry

    Reply legacy(Call c) throws IOException {
        String controller = String.valueOf(c.p("controller"));
        switch (controller) {
            case "traduction":
                if ("version".equals(c.p("ressource"))) {
                    JsonObject version = new JsonObject();
                    version.addProperty("id", 1);
                    version.add("numero", translations.get("version"));
                    return response(version);
                }
                return response(catalog());
            case "auth":
                return auth(c);
            case "model":
                return model(c);
            case "document":
                return legacyDocument(c);
            case "decomptes":
            case "decompte":
            case "soin":
                JsonObject member = member(c);
                return member == null ? error(403, "FORBIDDEN", "key") : refunds.statements(c, member, controller);
            case "alertes":
                JsonObject m = member(c);
                if (m == null) return error(403, "FORBIDDEN", "key");
                JsonObject o = new JsonObject();
                o.add("alertes", m.get("alerts"));
                return json(o);
            default:
                return error(404, "NOT_FOUND", controller);
        }
    }

    /** The translation catalog: the app's bundled texts under this server's version. */
    JsonObject catalog() throws IOException {
        Path bundled = Paths.get(translations.get("texts").getAsString());
        JsonObject all = JsonParser.parseString(new String(Files.readAllBytes(bundled), StandardCharsets.UTF_8)).getAsJsonObject();
        all.add("version", translations.get("version"));
        return all;
    }

    Reply auth(Call c) {
        if (c.p("password") != null) return login(c);
        if (c.p("try") != null) return credentials(c);
        if (c.p("push") != null) return registerDevice(c);
        return error(404, "NOT_FOUND", "auth");
    }

    /** Credentials retrieval: a mail goes to a member known by e-mail, name, first name and birth date. */
    Reply credentials(Call c) {
        int sent = 0;
        for (JsonObject m : members.values()) {
            if (m.get("birthdate").getAsString().equals(c.p("birthdate"))
                    && c.params.values().contains(m.get("email").getAsString())
                    && c.params.values().stream().anyMatch(v -> v.equalsIgnoreCase(m.get("nom").getAsString()))
                    && c.params.values().stream().anyMatch(v -> v.equalsIgnoreCase(m.get("prenom").getAsString()))) {
                // No mail is ever sent here: a member who matches the birth date, e-mail, name and
                // first name only sets mail_sent to 1 in the answer.
                sent = 1;
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("mail_sent", sent);
        o.addProperty("try", Integer.parseInt(c.p("try")));
        return response(o);
    }

    /** Device registration: keeps the device token and the push flags, answers the logged user. */
    Reply registerDevice(Call c) {
        JsonObject m = member(c);
        if (m == null) return error(403, "FORBIDDEN", "key");
        m.addProperty("device", c.p("device"));
        m.getAsJsonObject("data").addProperty("push", Integer.parseInt(c.p("push")));
        System.out.println("SERVER device of " + m.get("login").getAsString() + ": \"" + c.p("device") + "\", push " + c.p("push"));
        JsonObject user = m.getAsJsonObject("user").deepCopy();
        user.addProperty("key", c.header("X-ApiKey"));
        return response(user);
    }

    Reply model(Call c) {
        JsonObject m = member(c);
        if (m == null) return error(403, "FORBIDDEN", "key");
        switch (String.valueOf(c.p("ressource"))) {
            case "Data-Adherent":
                if ("post".equals(c.p("action"))) updateUserData(m.getAsJsonObject("data"), c);
                return response(userData(m));
            case "Data-Beneficiaires":
                return response(m.get("beneficiaires"));
            case "Data-Lieu":
                return response(partners.locations(c));
            case "Data-SpecialistDetail":
                JsonObject partner = partners.detail(c.p("id"));
                return partner == null ? error(404, "NOT_FOUND", c.p("id")) : response(partner);
            case "Data-TypesSpecialites":
                return response(partners.typesAndSpecialities(partners.found(c)));
            case "Data-Partenaires":
                // the page's fields and its "response" list at the root
                return json(partners.page(partners.found(c), Integer.parseInt(c.p("page"))));
            default:
                return error(404, "NOT_FOUND", c.p("ressource"));
        }
    }

    /** The insurance card PDF of a beneficiary, and the management centre's contact page. */
    Reply legacyDocument(Call c) throws IOException {
        JsonObject m = member(c);
        if (m == null) return error(403, "FORBIDDEN", "key");
        if ("carte_assurance".equals(c.p("typeDoc"))) {
            for (JsonElement b : m.getAsJsonArray("beneficiaires")) {
                JsonObject o = b.getAsJsonObject();
                if (String.valueOf(o.get("index").getAsInt()).equals(c.p("index"))
                        && o.get("telecharger_carte_assurance").getAsBoolean() && !o.get("isRadie").getAsBoolean()) {
                    // no extension: the app adds the one of the content type
                    return file("card.pdf", "carte_" + o.get("prenom").getAsString().toLowerCase());
                }
            }
            return error(404, "GED_DOC_INTROUVABLE_BY_CODEDOC", "no card");
        }
        if ("nos_coordonnees".equals(c.p("typeDoc"))) return file("contact.html", null);
        return error(404, "NOT_FOUND", c.p("typeDoc"));
    }

    /** The member's user data, with links that point back to this server. */
    JsonObject userData(JsonObject m) {
        JsonObject data = m.getAsJsonObject("data").deepCopy();
        JsonObject links = new JsonObject();
        links.add("decomptes", link("decomptes", BASE + "rest/?module=rest&controller=decomptes"));
        links.add("alertes", link("alertes", BASE + "rest/?module=rest&controller=alertes"));
        data.add("links", links);
        return data;
    }

    static JsonObject link(String rel, String href) {
        JsonObject l = new JsonObject();
        l.addProperty("rel", rel);
        l.addProperty("type", "GET");
        l.addProperty("href", href);
        return l;
    }

    /**
     * The personal data update: the fields sent replace the stored ones, in the address form of the type the
     * request shows (pays=USA: USA; a postcode "cp": FR; else AUTRE); a new type starts an empty detail.
     */
    void updateUserData(JsonObject data, Call c) {
        if (c.p("email") != null) value(data, "email", c.p("email"));
        if (c.p("telephone") != null) value(data, "telephone", c.p("telephone"));
        if (c.p("nationalite") != null) value(data, "nationalite", c.p("nationalite"));
        if (c.p("paysexpat") != null) value(data, "paysExpatriation", c.p("paysexpat"));
        JsonObject adresse = data.getAsJsonObject("adresse");
        if (adresse == null || c.p("adresse1") == null) return;
        String type = "USA".equals(c.p("pays")) ? "USA" : c.p("cp") != null ? "FR" : "AUTRE";
        if (!type.equals(adresse.get("type").getAsString())) {
            adresse.addProperty("type", type);
            adresse.add("detail", new JsonObject());
        }
        JsonObject d = adresse.getAsJsonObject("detail");
        switch (type) {
            case "FR":
                put(d, "adresse1", c.p("adresse1"));
                put(d, "adresse2", c.p("adresse2"));
                put(d, "adresse3", c.p("adresse3"));
                put(d, "adresse4", c.p("localite"));
                put(d, "ville", c.p("ville"));
                put(d, "code_postal", c.p("cp"));
                put(d, "pays", c.p("pays"));
                break;
            case "USA":
                put(d, "informations", c.p("adresse1"));
                put(d, "adresse", c.p("adresse2"));
                put(d, "ville", c.p("adresse3"));
                put(d, "etat", c.p("localite"));
                put(d, "pays", c.p("pays"));
                break;
            default:
                put(d, "adresse1", c.p("adresse1"));
                put(d, "adresse2", c.p("adresse2"));
                put(d, "adresse3", c.p("adresse3"));
                put(d, "adresse4", c.p("localite"));
                put(d, "ville", c.p("ville"));
                put(d, "pays", c.p("pays"));
        }
    }

    static void value(JsonObject data, String field, String v) {
        JsonObject o = data.getAsJsonObject(field);
        if (o == null) data.add(field, o = new JsonObject());
        o.addProperty("value", v);
    }

    static void put(JsonObject o, String field, String v) {
        if (v != null) o.addProperty(field, v);
    }

    /** Login: the member's record may ask a birth date, then a call without one gets 422. */
    Reply login(Call c) {
        JsonObject m = members.get(c.p("login"));
        if (m == null || !m.get("password").getAsString().equals(c.p("password"))) {
            return error(401, "ERROR_LOGIN", "wrong login or password");
        }
        if (m.has("birthdateRequired")) {
            String birthdate = c.p("birthdate");
            if (birthdate == null) return error(422, "BIRTHDATE_REQUIRED", "birth date required");
            if (!birthdate.equals(m.get("birthdateRequired").getAsString())) return error(401, "ERROR_LOGIN", "wrong birth date");
        }
        // The key never times out here; only expireKeys or reload drops it, whereas the sessions
        // that expireKeys imitates do time out.
        String key = UUID.randomUUID().toString();
        keys.put(key, c.p("login"));
        JsonObject user = m.getAsJsonObject("user").deepCopy();
        user.addProperty("key", key);
        m.addProperty("device", c.p("device"));
        return response(user);
    }
}
