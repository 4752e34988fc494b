/*
 * Builds the partners search request for ApiTask and turns its JSON into an MSHPartnerList. The
 * search area, types and specialities are fixed when the task is created, and the page number
 * arrives as the task argument in buildUrl. parseNode never returns null: a missing node gives an
 * empty partner list.
 */
package com.belnonia.siaci.network;

import android.content.Context;
import android.util.Log;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.belnonia.siaci.model.webservices.specialists.MSHPartnerList;
import com.belnonia.siaci.network.params.LocationQuery;

import okhttp3.HttpUrl;

import java.io.IOException;

/**
 * Retrieves one page (the task argument, from 1) of the partners found around a position or in
 * some cities, of the chosen types and specialities
 */
public class PartnersListTask extends ApiTask<Integer, MSHPartnerList> {

    /**
     * buildUrl uses this to choose between coordinates and city codes.
     */
    private final LocationQuery location;
    private final String types;
    private final String specialities;

    /**
     * @param types        comma-separated type ids, empty for all
     * @param specialities comma-separated speciality ids, empty for all
     */
    public PartnersListTask(ApiCallback<MSHPartnerList> callback, String endpoint, Context context, String apiKey,
                            LocationQuery location, String types, String specialities) {
        super(callback, endpoint, context, apiKey);
        this.location = location;
        this.types = types;
        this.specialities = specialities;
    }

    @Override
    protected MSHPartnerList parseNode(JsonNode node) throws IOException {
        // This is the default result, so a missing node yields an empty MSHPartnerList rather than
        // null.
        MSHPartnerList partnerList = new MSHPartnerList();
        if (node != null) {
            ObjectMapper jsonMapper = new ObjectMapper();
            // The node is written back to JSON text, and a new ObjectMapper parses that text into
            // MSHPartnerList.
            partnerList = jsonMapper.readValue(node.toString(), MSHPartnerList.class);
        } else {
            Log.e("SIACI", "MSHPartnerList received from webservice is null");
        }
        return partnerList;
    }

    @Override
    protected HttpUrl.Builder buildUrl(Integer page) throws Exception {
        // HttpUrl.parse returns null when endpoint is not a well-formed http or https URL, so
        // endpoint must be one.
        HttpUrl.Builder builder = HttpUrl.parse(endpoint).newBuilder();
        builder.addQueryParameter("module", "rest");
        builder.addQueryParameter("controller", "model");
        builder.addQueryParameter("ressource", "Data-Partenaires");

        // Type 1 sends coordinates, for example String.valueOf(48.5) gives "48.5"; any other type
        // sends the city codes.
        if (location.getType() == 1) {
            builder.addQueryParameter("latitude", String.valueOf(location.getLatitude()));
            builder.addQueryParameter("longitude", String.valueOf(location.getLongitude()));
        } else {
            // Comma-separated city codes
            builder.addQueryParameter("villes", location.getCity());
        }
        // These are sent with the same values on every page, so all pages belong to one search.
        builder.addQueryParameter("types", types);
        builder.addQueryParameter("specialites", specialities);
        builder.addQueryParameter("page", String.valueOf(page));
        return builder;
    }

    /**
     * The page fields (PAGE, NB_PAGE, counts) and its "response" list are at the root.
     */
    @Override
    protected String getResponseKey() {
        return "";
    }
}
