/*
 * Fetches beneficiary data for one id. The URL asks the model controller for the
 * "Data-Beneficiaires" resource, and because the response key is empty the whole JSON root is
 * mapped to an AssureDataList.
 */
package com.belnonia.siaci.network;

import android.content.Context;
import android.util.Log;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.belnonia.siaci.model.webservices.AssureDataList;

import okhttp3.HttpUrl;

import java.io.IOException;

public class AssuranceCardTask extends ApiTask<String, AssureDataList> {

    public AssuranceCardTask(ApiCallback<AssureDataList> callback, String endpoint, Context context, String apiKey) {
        super(callback, endpoint, context, apiKey);
    }


    @Override
    protected HttpUrl.Builder buildUrl(String id) throws Exception {
        return buildDataUrl(id);
    }


    /**
     * The id passed to execute becomes the "id" query parameter; OkHttp percent-encodes it, and a
     * null id adds the parameter name with no value.
     */
    protected HttpUrl.Builder buildDataUrl(String id) throws Exception {
        HttpUrl.Builder builder = HttpUrl.parse(endpoint).newBuilder();
        builder.addQueryParameter("module", "rest");
        builder.addQueryParameter("controller", "model");
        builder.addQueryParameter("ressource", "Data-Beneficiaires");
        builder.addQueryParameter("id", id);
        return builder;

    }

    @Override
    protected AssureDataList parseNode(JsonNode node) throws IOException {
        // A null node gives an empty AssureDataList instead of null.
        AssureDataList assureDataList = new AssureDataList();

        if (node != null) {
            ObjectMapper mapper = new ObjectMapper();
            assureDataList = mapper.readValue(node.toString(), AssureDataList.class);
            // The whole received JSON text is written to the info log.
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
