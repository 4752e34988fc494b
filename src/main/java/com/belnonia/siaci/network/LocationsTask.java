package com.belnonia.siaci.network;

import android.content.Context;
import android.util.Log;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.belnonia.siaci.model.webservices.ListLocations;
import com.belnonia.siaci.network.request.SearchFilter;

import j.t;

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
    protected t.a buildUrl(SearchFilter searchFilter) throws Exception {
        t.a builder = t.d(endpoint).i();
        builder.b("module", "rest");
        builder.b("controller", "model");
        builder.b("ressource", "Data-Lieu");

        int kind = searchFilter.getKind();
        switch (kind) {
            case (2) :
                builder.b("region", searchFilter.getFirst());
                break;
            case 3 :
                builder.b("pays", searchFilter.getFirst());
                break;
            case 4 :
                builder.b("etat", searchFilter.getSecond());
                builder.b("pays", searchFilter.getFirst());

                break;
            case 5 :
                builder.b("region", "ALL");
                break;
        }

        return builder;
    }

    @Override
    protected String getResponseKey() {
        return "response";
    }
}
