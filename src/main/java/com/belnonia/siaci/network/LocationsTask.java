/*
 * Looks up locations from the "Data-Lieu" model resource, narrowing the query by a SearchFilter
 * whose kind decides which filter parameters are sent. The "response" object is mapped to a
 * ListLocations.
 */
package com.belnonia.siaci.network;

import android.content.Context;
import android.util.Log;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.belnonia.siaci.model.webservices.ListLocations;
import com.belnonia.siaci.network.params.SearchFilter;

import okhttp3.HttpUrl;

import java.io.IOException;

/**
 * Retrieves the locations
 */
public class LocationsTask extends ApiTask<SearchFilter, ListLocations> {

    public LocationsTask(ApiCallback<ListLocations> callback, String endpoint, Context context, String apiKey) {
        super(callback, endpoint, context, apiKey);
    }

    @Override
    protected ListLocations parseNode(JsonNode node) throws IOException {

        // A missing response key gives an empty ListLocations instead of null.
        ListLocations mListLocations = new ListLocations();
        if (node != null) {
            ObjectMapper jsonMapper = new ObjectMapper();
            mListLocations = jsonMapper.readValue(node.toString(), ListLocations.class);


        } else {
            Log.e("SIACI", "TypesSpecialities received from webservice is null");
        }
        return mListLocations;
    }

    @Override
    protected HttpUrl.Builder buildUrl(SearchFilter searchFilter) throws Exception {
        // searchFilter must be non-null, since getKind is called on it directly.
        HttpUrl.Builder builder = HttpUrl.parse(endpoint).newBuilder();
        builder.addQueryParameter("module", "rest");
        builder.addQueryParameter("controller", "model");
        builder.addQueryParameter("ressource", "Data-Lieu");

        // Kind 2 sends first as "region", 3 sends first as "pays", 4 sends second as "etat" and
        // first as "pays", and 5 sends "region" as "ALL"; any other kind adds no filter. For
        // example, kind 4 with first "A" and second "B" appends etat=B then pays=A.
        int kind = searchFilter.getKind();
        switch (kind) {
            case (2) :
                builder.addQueryParameter("region", searchFilter.getFirst());
                break;
            case 3 :
                builder.addQueryParameter("pays", searchFilter.getFirst());
                break;
            case 4 :
                builder.addQueryParameter("etat", searchFilter.getSecond());
                builder.addQueryParameter("pays", searchFilter.getFirst());

                break;
            case 5 :
                builder.addQueryParameter("region", "ALL");
                break;
        }

        return builder;
    }

    @Override
    protected String getResponseKey() {
        return "response";
    }
}
