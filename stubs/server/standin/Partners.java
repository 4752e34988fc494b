/*
 * Stand-in for the insurer's partner directory (part of the stand-in web service, see StandInServer):
 * places (regions, countries, states, cities), the types and specialities found in a place, the partner
 * search with distances, counts and pages, and a partner's detail. Data from stubs/server/data/partners.json.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

class Partners {

    static final int PAGE = 5;

    private final StandInServer server;
    private JsonObject data;

    Partners(StandInServer server) {
        this.server = server;
    }

    void reload() throws IOException {
        data = server.read("partners.json").getAsJsonObject();
    }

    /** Data-Lieu: the four lists, those not asked for empty. */
    JsonObject locations(StandInServer.Call c) {
        JsonObject loc = data.getAsJsonObject("locations");
        JsonArray regions = new JsonArray(), countries = new JsonArray(), states = new JsonArray(), cities = new JsonArray();
        String region = c.p("region"), country = c.p("pays"), state = c.p("etat");
        if (region == null && country == null) {
            regions = loc.getAsJsonArray("regions");
        } else if (region != null) {
            for (JsonElement e : loc.getAsJsonArray("pays")) {
                if ("ALL".equals(region) || region.equals(e.getAsJsonObject().get("region").getAsString())) countries.add(strip(e, "region"));
            }
        } else {
            for (JsonElement e : loc.getAsJsonArray("etats")) {
                if (state == null && country.equals(e.getAsJsonObject().get("pays").getAsString())) states.add(strip(e, "pays"));
            }
            for (JsonElement e : loc.getAsJsonArray("villes")) {
                JsonObject v = e.getAsJsonObject();
                if (!country.equals(v.get("pays").getAsString())) continue;
                // a country without states lists its cities at once
                if (state == null ? states.size() == 0 : v.has("etat") && state.equals(v.get("etat").getAsString())) {
                    cities.add(strip(strip(v, "pays"), "etat"));
                }
            }
        }
        JsonObject o = new JsonObject();
        o.add("regions", regions);
        o.add("pays", countries);
        o.add("etats", states);
        o.add("villes", cities);
        return o;
    }

    private static JsonObject strip(JsonElement e, String field) {
        JsonObject copy = e.getAsJsonObject().deepCopy();
        copy.remove(field);
        return copy;
    }

    /** The partners a call asks for: around latitude/longitude or in villes, of types and specialites. */
    List<JsonObject> found(StandInServer.Call c) {
        Double lat = c.p("latitude") == null ? null : Double.valueOf(c.p("latitude"));
        Double lon = c.p("longitude") == null ? null : Double.valueOf(c.p("longitude"));
        return found(c.p("villes"), lat, lon, c.p("types"), c.p("specialites"));
    }

    /** The partners of the cities (CSV of codes) or around a position, of the given types and specialities. */
    List<JsonObject> found(String citiesCsv, Double lat, Double lon, String typesCsv, String specialitiesCsv) {
        List<String> cities = csv(citiesCsv), types = csv(typesCsv), specs = csv(specialitiesCsv);
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("partners")) {
            JsonObject p = e.getAsJsonObject().deepCopy();
            if (lat != null && lon != null) {
                p.addProperty("distance", km(lat, lon, p.get("latitude").getAsDouble(), p.get("longitude").getAsDouble()));
                if (p.get("distance").getAsDouble() > 50) continue;
            } else if (!cities.contains(p.get("ville").getAsString())) {
                continue;
            }
            if (!types.isEmpty() && !types.contains(p.getAsJsonObject("type").get("id").getAsString())) continue;
            if (!specs.isEmpty()) {
                boolean any = false;
                for (JsonElement s : p.getAsJsonArray("specialites")) any |= specs.contains(s.getAsJsonObject().get("id").getAsString());
                if (!any) continue;
            }
            out.add(p);
        }
        if (lat != null) out.sort(Comparator.comparingDouble(p -> p.get("distance").getAsDouble()));
        return out;
    }

    /** The types and specialities that the partners of a place have. */
    JsonObject typesAndSpecialities(List<JsonObject> partners) {
        JsonArray types = new JsonArray(), specs = new JsonArray();
        for (JsonObject p : partners) {
            if (!types.contains(p.get("type"))) types.add(p.get("type"));
            for (JsonElement s : p.getAsJsonArray("specialites")) if (!specs.contains(s)) specs.add(s);
        }
        JsonObject o = new JsonObject();
        o.add("types", types);
        o.add("specialites", specs);
        return o;
    }

    /** One page of a search, with the counts within 3, 5, 8 and 10 km for a position search. */
    JsonObject page(List<JsonObject> partners, int page) {
        JsonArray items = new JsonArray();
        for (int i = (page - 1) * PAGE; i < Math.min(partners.size(), page * PAGE); i++) {
            JsonObject p = partners.get(i);
            JsonObject item = new JsonObject();
            for (String k : new String[]{"id", "civilite", "nom", "nom2", "adresse", "telephone", "fax", "mobile", "longitude", "latitude", "distance"}) {
                if (p.has(k)) item.add(k, p.get(k));
            }
            item.addProperty("categorie", p.get("categorie").getAsInt());
            items.add(item);
        }
        JsonObject o = new JsonObject();
        o.addProperty("PAGE", page);
        o.addProperty("NB_PAGE", Math.max(1, (partners.size() + PAGE - 1) / PAGE));
        o.addProperty("count_all", partners.size());
        for (int km : new int[]{3, 5, 8, 10}) {
            o.addProperty("count_" + km + "kms", partners.stream().filter(p -> p.has("distance") && p.get("distance").getAsDouble() <= km).count());
        }
        o.add("response", items);
        return o;
    }

    /** Data-SpecialistDetail: the whole record of a partner. */
    JsonObject detail(String id) {
        for (JsonElement e : data.getAsJsonArray("partners")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) return strip(e, "ville");
        }
        return null;
    }

    static List<String> csv(String s) {
        return s == null || s.isEmpty() ? new ArrayList<>() : new ArrayList<>(Arrays.asList(s.split(",")));
    }

    /** Great-circle distance in km. */
    static double km(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return Math.round(6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a)) * 100) / 100.0;
    }
}
