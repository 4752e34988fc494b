/*
 * Fetches one specialist's detail. The id goes into a "Data-SpecialistDetail" model query, and the
 * "response" object is mapped to a SiaciHealthContactJson.
 */
package com.belnonia.siaci.network;

import android.content.Context;
import android.util.Log;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.belnonia.siaci.model.webservices.SiaciHealthContactJson;

import okhttp3.HttpUrl;

import java.io.IOException;

public class SpecialistDetailTask extends ApiTask<String, SiaciHealthContactJson> {

    public SpecialistDetailTask(ApiCallback<SiaciHealthContactJson> callback, String endpoint, Context context, String apiKey) {
        super(callback, endpoint, context, apiKey);
    }
    @Override
    protected HttpUrl.Builder buildUrl(String specialistId) throws Exception {
        return buildSpecialistUrl(specialistId);

    }


    protected HttpUrl.Builder buildSpecialistUrl(String specialistId) throws Exception {
        HttpUrl.Builder builder = HttpUrl.parse(endpoint).newBuilder();

        builder.addQueryParameter("module", "rest");
        builder.addQueryParameter("controller", "model");
        builder.addQueryParameter("ressource", "Data-SpecialistDetail");
        // OkHttp percent-encodes the id; a null id adds the parameter name with no value.
        builder.addQueryParameter("id", specialistId);

        return builder;
    }

    @Override
    protected SiaciHealthContactJson parseNode(JsonNode node) throws IOException {
        // An absent response key gives an empty contact object instead of null, so onSuccess
        // always receives an instance.
        SiaciHealthContactJson siaciContact = new SiaciHealthContactJson();
        if (node != null) {
            ObjectMapper mapper = new ObjectMapper();
            siaciContact = mapper.readValue(node.toString(), SiaciHealthContactJson.class);

        } else {
            Log.e("SIACI", "SiaciHealthContactJson received from webservice is null");
        }

        return siaciContact;
    }

    @Override
    protected String getResponseKey() {
        // This is the same key as the base default, so behaviour matches not overriding it.
        return "response";
    }
}
