/*
 * Stand-in for the insurer's refund services (part of the stand-in web service, see StandInServer):
 * refund statements (legacy entry), the new-refund wizard (apimsh/demandeRemboursement) and the request
 * history (apimsh/demandes). Data from stubs/server/data/refunds.json; uploads and requests are kept in memory.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Refunds {

    static final int STATEMENTS_PAGE = 3;
    static final int HISTORY_PAGE = 5;

    private final StandInServer server;
    private JsonObject data;
    /** Sent supporting documents per X-ApiKey, not yet tied to a request. */
    final Map<String, List<JsonObject>> uploads = new LinkedHashMap<>();
    private int nextId;

    Refunds(StandInServer server) {
        this.server = server;
    }

    void reload() throws IOException {
        data = server.read("refunds.json").getAsJsonObject();
        uploads.clear();
        nextId = 1;
    }

    private JsonObject of(JsonObject member) {
        return data.getAsJsonObject(member.get("login").getAsString());
    }

    /** A member's refund requests, the wizard's with the form it sent and its supporting documents. */
    JsonArray requests(String login) {
        return data.getAsJsonObject(login).getAsJsonArray("requests");
    }

    // ------------------------------------------------ statements (legacy: decomptes, decompte, soin)

    StandInServer.Reply statements(StandInServer.Call c, JsonObject member, String controller) {
        JsonArray all = of(member).getAsJsonArray("statements");
        if ("decomptes".equals(controller)) {
            int page = c.p("page") == null ? 1 : Integer.parseInt(c.p("page"));
            int pages = Math.max(1, (all.size() + STATEMENTS_PAGE - 1) / STATEMENTS_PAGE);
            JsonArray items = new JsonArray();
            for (int i = (page - 1) * STATEMENTS_PAGE; i < Math.min(all.size(), page * STATEMENTS_PAGE); i++) {
                JsonObject s = all.get(i).getAsJsonObject();
                JsonObject item = new JsonObject();
                item.addProperty("href", legacy("decompte", s.get("id").getAsString()));
                for (String k : new String[]{"date", "lu", "montant", "destinataire", "commentaire"}) item.add(k, s.get(k));
                items.add(item);
            }
            JsonObject o = new JsonObject();
            o.addProperty("PAGE", page);
            o.addProperty("NB_PAGE", pages);
            o.add("decomptes", items);
            return StandInServer.response(o);
        }
        for (JsonElement e : all) {
            JsonObject s = e.getAsJsonObject();
            if ("decompte".equals(controller) && s.get("id").getAsString().equals(c.p("id"))) {
                s.addProperty("lu", 1);
                JsonObject refund = s.getAsJsonObject("detail").deepCopy();
                refund.addProperty("id", s.get("id").getAsString());
                refund.add("date", s.get("date"));
                refund.add("montant", s.get("montant"));
                refund.addProperty("href", legacy("decompte", s.get("id").getAsString()));
                JsonArray lines = new JsonArray();
                for (JsonElement l : s.getAsJsonArray("lines")) {
                    JsonObject line = l.getAsJsonObject();
                    JsonObject out = new JsonObject();
                    out.addProperty("href", legacy("soin", line.get("id").getAsString()));
                    for (String k : new String[]{"date", "montant", "acte", "prenom", "nom"}) out.add(k, line.get(k));
                    lines.add(out);
                }
                JsonObject links = new JsonObject();
                links.add("detail", lines);
                refund.add("links", links);
                return StandInServer.response(refund);
            }
            if ("soin".equals(controller)) {
                for (JsonElement l : s.getAsJsonArray("lines")) {
                    JsonObject line = l.getAsJsonObject();
                    if (line.get("id").getAsString().equals(c.p("id"))) {
                        JsonObject health = line.getAsJsonObject("health").deepCopy();
                        health.addProperty("id", line.get("id").getAsString());
                        health.addProperty("decompte", s.get("id").getAsString());
                        health.add("nom", line.get("nom"));
                        health.add("prenom", line.get("prenom"));
                        health.add("dateSoins", line.get("date"));
                        health.add("libelle", line.get("acte"));
                        return StandInServer.response(health);
                    }
                }
            }
        }
        return StandInServer.error(404, "NOT_FOUND", c.p("id"));
    }

    static String legacy(String controller, String id) {
        return StandInServer.BASE + "rest/?module=rest&controller=" + controller + "&id=" + id;
    }

    // ------------------------------------------------ new refund wizard

    StandInServer.Reply wizard(StandInServer.Call c, JsonObject member, String path) throws IOException {
        JsonObject mine = of(member);
        String[] p = path.split("/");
        String key = c.header("X-ApiKey");
        switch (p[0]) {
            case "configdemandedecompte":
                return StandInServer.json(mine.get("config"));
            case "datasoin": {
                // datasoin/datesoin/{yyyy-MM-dd}/beneficiaire/{index}
                LocalDate date = LocalDate.parse(p[2]);
                JsonArray families = new JsonArray();
                for (JsonElement e : data.getAsJsonArray("families")) {
                    JsonObject f = e.getAsJsonObject();
                    // "since": a date, or a period back from today (e.g. "P18M")
                    String since = f.get("since").getAsString();
                    LocalDate from = since.startsWith("P") ? LocalDate.now().minus(java.time.Period.parse(since)) : LocalDate.parse(since);
                    if (!date.isBefore(from)) families.add(f);
                }
                return StandInServer.json(families);
            }
            case "verificationmontantsoin": {
                // verificationmontantsoin/datesoin/{d}/montant/{amount}/devise/{currency}
                double amount = Double.parseDouble(p[4]);
                JsonObject rules = data.getAsJsonObject("amountRules");
                JsonObject o = new JsonObject();
                boolean blocking = amount > rules.get("blockAbove").getAsDouble();
                boolean warning = amount > rules.get("warnAbove").getAsDouble();
                o.addProperty("validation", !blocking && !warning);
                o.addProperty("bloquant", blocking);
                o.addProperty("message", blocking ? rules.get("blockMessage").getAsString()
                        : warning ? rules.get("warnMessage").getAsString() : "");
                return StandInServer.json(o);
            }
            case "datajustificatifsoin":
                return upload(c, key, mine);
            case "justificatif":
                // justificatif/delete/{id}
                List<JsonObject> sent = uploads.getOrDefault(key, new ArrayList<>());
                sent.removeIf(u -> u.get("id").getAsString().equals(p[2]));
                return new StandInServer.Reply(200, "text/plain", "OK".getBytes(StandardCharsets.UTF_8));
            case "datademandedecompte":
                return validate(c, key, mine);
            case "pdf":
                return server.file("request.pdf", "demande_" + p[1] + ".pdf");
            default:
                return StandInServer.error(404, "NOT_FOUND", path);
        }
    }

    /** A multipart upload of one part named "file", of an allowed extension and size. */
    private StandInServer.Reply upload(StandInServer.Call c, String key, JsonObject mine) {
        Multipart.Part part = Multipart.find(c.header("Content-Type"), c.body, "file");
        JsonObject o = new JsonObject();
        // a refused file is answered 200 with a message, as the app reads it (NewRefundUploadsBroadcastReceiver)
        if (part == null || part.filename == null) {
            o.addProperty("message", "Aucun fichier reçu");
            return StandInServer.json(o);
        }
        JsonObject upload = mine.getAsJsonObject("config").getAsJsonObject("upload");
        String name = part.filename;
        String ext = name.contains(".") ? name.substring(name.lastIndexOf('.') + 1).toLowerCase() : "";
        boolean allowed = false;
        for (JsonElement e : upload.getAsJsonArray("extensions")) allowed |= e.getAsString().equalsIgnoreCase(ext);
        if (!allowed || part.bytes.length > upload.get("tailleMax").getAsInt() * 1024) {
            o.addProperty("message", "Fichier refusé : " + name);
            return StandInServer.json(o);
        }
        List<JsonObject> sent = uploads.computeIfAbsent(key, k -> new ArrayList<>());
        JsonObject u = new JsonObject();
        u.addProperty("id", "J" + nextId++);
        u.addProperty("name", name);
        u.addProperty("bytes", java.util.Base64.getEncoder().encodeToString(part.bytes));
        sent.add(u);
        JsonObject delete = new JsonObject();
        delete.addProperty("href", StandInServer.BASE + "apimsh/demandeRemboursement/justificatif/delete/" + u.get("id").getAsString());
        o.add("delete", delete);
        return StandInServer.json(o);
    }

    /** The request form: needs at least one sent document; the request then stands in the history. */
    private StandInServer.Reply validate(StandInServer.Call c, String key, JsonObject mine) {
        List<JsonObject> sent = uploads.getOrDefault(key, new ArrayList<>());
        JsonObject o = new JsonObject();
        for (String required : new String[]{"index-beneficiaire", "dateSoin", "codeActe", "montantSoin", "deviseSoin"}) {
            if (c.p(required) == null || c.p(required).isEmpty()) {
                o.addProperty("message", "Champ manquant : " + required);
                return StandInServer.json(o);
            }
        }
        if (sent.isEmpty()) {
            o.addProperty("message", "Aucun justificatif");
            return StandInServer.json(o);
        }
        JsonArray requests = mine.getAsJsonArray("requests");
        String id = String.valueOf(9000 + requests.size() + 1);
        JsonObject request = new JsonObject();
        request.addProperty("id", id);
        request.addProperty("numero", "DR-" + id);
        request.addProperty("etat", "RC");
        request.addProperty("date", LocalDate.now().toString());
        request.addProperty("date_etat", LocalDate.now().toString());
        JsonObject form = new JsonObject();
        c.params.forEach(form::addProperty);
        request.add("form", form);
        JsonArray docs = new JsonArray();
        sent.forEach(docs::add);
        request.add("justificatifs", docs);
        requests.add(request);
        uploads.remove(key);
        o.addProperty("id", request.get("numero").getAsString());
        JsonObject pdf = new JsonObject();
        pdf.addProperty("href", StandInServer.BASE + "apimsh/demandeRemboursement/pdf/" + id);
        o.add("pdf", pdf);
        return StandInServer.json(o);
    }

    // ------------------------------------------------ request history

    StandInServer.Reply history(StandInServer.Call c, JsonObject member, String path) throws IOException {
        JsonArray requests = of(member).getAsJsonArray("requests");
        String[] p = path.split("/");
        if ("listes".equals(p[0])) {
            int page = c.p("page") == null ? 1 : Integer.parseInt(c.p("page"));
            int pages = Math.max(1, (requests.size() + HISTORY_PAGE - 1) / HISTORY_PAGE);
            JsonArray items = new JsonArray();
            // newest first
            for (int i = requests.size() - 1 - (page - 1) * HISTORY_PAGE; i >= Math.max(0, requests.size() - page * HISTORY_PAGE); i--) {
                JsonObject r = requests.get(i).getAsJsonObject();
                JsonObject item = new JsonObject();
                for (String k : new String[]{"id", "numero", "etat", "date"}) item.add(k, r.get(k));
                item.addProperty("detail", StandInServer.BASE + "apimsh/demandes/" + r.get("id").getAsString() + "/detail");
                items.add(item);
            }
            JsonObject o = new JsonObject();
            o.add("historiques", items);
            o.addProperty("PAGE", String.valueOf(page));
            o.addProperty("NB_PAGE", String.valueOf(pages));
            return StandInServer.json(o);
        }
        for (JsonElement e : requests) {
            JsonObject r = e.getAsJsonObject();
            if (!r.get("id").getAsString().equals(p[0])) continue;
            if (p.length > 1 && "detail".equals(p[1])) {
                JsonObject o = new JsonObject();
                for (String k : new String[]{"id", "numero", "etat", "date_etat", "date"}) o.add(k, r.get(k));
                if (!"BR".equals(r.get("etat").getAsString())) {
                    o.addProperty("pdf", StandInServer.BASE + "apimsh/demandeRemboursement/pdf/" + r.get("id").getAsString());
                }
                JsonArray docs = new JsonArray();
                for (JsonElement d : r.getAsJsonArray("justificatifs")) {
                    JsonObject doc = new JsonObject();
                    doc.add("id", d.getAsJsonObject().get("id"));
                    doc.add("name", d.getAsJsonObject().get("name"));
                    doc.addProperty("url", StandInServer.BASE + "apimsh/demandes/" + r.get("id").getAsString()
                            + "/justificatif/" + d.getAsJsonObject().get("id").getAsString());
                    docs.add(doc);
                }
                o.add("justificatifs", docs);
                return StandInServer.json(o);
            }
            if (p.length > 2 && "justificatif".equals(p[1])) {
                for (JsonElement d : r.getAsJsonArray("justificatifs")) {
                    JsonObject doc = d.getAsJsonObject();
                    if (!doc.get("id").getAsString().equals(p[2])) continue;
                    if (doc.has("bytes")) {
                        StandInServer.Reply reply = new StandInServer.Reply(200, "application/octet-stream",
                                java.util.Base64.getDecoder().decode(doc.get("bytes").getAsString()));
                        reply.headers.put("Content-Disposition", "attachment; filename=\"" + doc.get("name").getAsString() + "\"");
                        return reply;
                    }
                    return server.file(doc.get("file").getAsString(), doc.get("name").getAsString());
                }
            }
        }
        return StandInServer.error(404, "NOT_FOUND", path);
    }
}
