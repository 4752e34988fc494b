/*
 * Requests the "Data-Adherent" resource of the model controller, taking no task argument, and
 * reads the answer into UserData.
 */
package com.belnonia.siaci.network;

import android.content.Context;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.belnonia.siaci.model.webservices.UserData;

import okhttp3.HttpUrl;

import java.io.IOException;

/**
 * Retrieves the data of the logged user (the resource that UserDataUpdateTask updates)
 */
public class UserDataRequest extends ApiTask<Void, UserData> {

    public UserDataRequest(ApiCallback<UserData> callback, String endpoint, Context context, String apiKey) {
        super(callback, endpoint, context, apiKey);
    }

    @Override
    protected HttpUrl.Builder buildUrl(Void params) throws Exception {
        HttpUrl.Builder builder = HttpUrl.parse(endpoint).newBuilder();
        builder.addQueryParameter("module", "rest");
        builder.addQueryParameter("controller", "model");
        builder.addQueryParameter("ressource", "Data-Adherent");
        return builder;
    }

    @Override
    protected UserData parseNode(JsonNode node) throws IOException {
        // Unlike the types and partners requests, a missing node gives null rather than an empty
        // object, so the callback must accept null.
        UserData userData = null;
        if (node != null) {
            ObjectMapper jsonMapper = new ObjectMapper();
            userData = jsonMapper.readValue(node.toString(), UserData.class);
        }
        return userData;
    }
}
