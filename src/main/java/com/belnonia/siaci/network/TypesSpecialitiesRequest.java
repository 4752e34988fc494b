/*
 * Builds the request for the types and specialities available in a search area and parses the
 * answer into TypesSpecialitiesResponse. The area comes as the LocationQuery argument when the
 * task runs. A missing node is logged and gives an empty response with two empty lists instead of
 * null.
 */
package com.belnonia.siaci.network;

import android.content.Context;
import android.util.Log;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.belnonia.siaci.model.webservices.TypesSpecialitiesResponse;
import com.belnonia.siaci.network.params.LocationQuery;

import okhttp3.HttpUrl;

import java.io.IOException;

/**
 * Retrieves the partner types and specialities available around a position or in some cities
 */
public class TypesSpecialitiesRequest extends ApiTask<LocationQuery, TypesSpecialitiesResponse> {

    public TypesSpecialitiesRequest(ApiCallback<TypesSpecialitiesResponse> callback, String endpoint, Context context, String apiKey) {
        super(callback, endpoint, context, apiKey);
    }

    @Override
    protected TypesSpecialitiesResponse parseNode(JsonNode node) throws IOException {
        TypesSpecialitiesResponse response = new TypesSpecialitiesResponse();
        if (node != null) {
            ObjectMapper jsonMapper = new ObjectMapper();
            // The node is turned back into JSON text and read by a new ObjectMapper.
            response = jsonMapper.readValue(node.toString(), TypesSpecialitiesResponse.class);
        } else {
            Log.e("SIACI", "TypesSpecialities received from webservice is null");
        }
        return response;
    }

    @Override
    protected HttpUrl.Builder buildUrl(LocationQuery query) throws Exception {
        HttpUrl.Builder builder = HttpUrl.parse(endpoint).newBuilder();
        builder.addQueryParameter("module", "rest");
        builder.addQueryParameter("controller", "model");
        builder.addQueryParameter("ressource", "Data-TypesSpecialites");

        // Uses the same area parameters as PartnersListTask: type 1 sends latitude and longitude,
        // any other type sends the city codes. No types, specialities or page parameters are sent
        // here.
        if (query.getType() == 1) {
            builder.addQueryParameter("latitude", String.valueOf(query.getLatitude()));
            builder.addQueryParameter("longitude", String.valueOf(query.getLongitude()));
        } else {
            // Comma-separated city codes
            builder.addQueryParameter("villes", query.getCity());
        }
        return builder;
    }
}
