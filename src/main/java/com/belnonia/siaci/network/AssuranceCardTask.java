package com.belnonia.siaci.network;

import android.content.Context;
import android.util.Log;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.belnonia.siaci.model.webservices.AssureDataList;

import j.t;

import java.io.IOException;

public class AssuranceCardTask extends ApiTask<String, AssureDataList> {

    public AssuranceCardTask(ApiCallback<AssureDataList> callback, String endpoint, Context context, String apiKey) {
        super(callback, endpoint, context, apiKey);
    }


    @Override
    protected t.a buildUrl(String id) throws Exception {
        return buildDataUrl(id);
    }


    protected t.a buildDataUrl(String id) throws Exception {
        t.a builder = t.d(endpoint).i();
        builder.b("module", "rest");
        builder.b("controller", "model");
        builder.b("ressource", "Data-Beneficiaires");
        builder.b("id", id);
        return builder;

    }

    @Override
    protected AssureDataList parseNode(JsonNode node) throws IOException {
        AssureDataList assureDataList = new AssureDataList();

        if (node != null) {
            ObjectMapper mapper = new ObjectMapper();
            assureDataList = mapper.readValue(node.toString(), AssureDataList.class);
            Log.i("AssuranceCardTask", node.toString());

        } else {
            Log.e("AssuranceCardTask", "AssuranceCardTask received from webservice is null");
        }

        return assureDataList;
    }


    @Override
    protected String getResponseKey() {
        return "";
    }
}
