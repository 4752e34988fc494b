package com.belnonia.siaci.network;

import android.content.Context;
import android.util.Log;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.belnonia.siaci.model.webservices.SiaciHealthContactJson;

import j.t;

import java.io.IOException;

public class SpecialistDetailTask extends ApiTask<String, SiaciHealthContactJson> {

    public SpecialistDetailTask(ApiCallback<SiaciHealthContactJson> callback, String endpoint, Context context, String apiKey) {
        super(callback, endpoint, context, apiKey);
    }
    @Override
    protected t.a buildUrl(String specialistId) throws Exception {
        return buildSpecialistUrl(specialistId);

    }


    protected t.a buildSpecialistUrl(String specialistId) throws Exception {
        t.a builder = t.d(endpoint).i();

        builder.b("module", "rest");
        builder.b("controller", "model");
        builder.b("ressource", "Data-SpecialistDetail");
        builder.b("id", specialistId);

        return builder;
    }

    @Override
    protected SiaciHealthContactJson parseNode(JsonNode node) throws IOException {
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
        return "response";
    }
}
