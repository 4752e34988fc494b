/*
 * Asks the traduction controller for its "version" resource and reduces the answer to the version
 * string taken from TranslationVersion, or to null when the response has no node.
 */
package com.belnonia.siaci.network;

import android.content.Context;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.belnonia.siaci.model.webservices.TranslationVersion;

import okhttp3.HttpUrl;

import java.io.IOException;

/**
 * Retrieves the version number of the server translations
 */
public class TranslationVersionRequest extends ApiTask<Void, String> {

    public TranslationVersionRequest(ApiCallback<String> callback, String endpoint, Context context, String apiKey) {
        super(callback, endpoint, context, apiKey);
    }

    @Override
    protected HttpUrl.Builder buildUrl(Void params) throws Exception {
        HttpUrl.Builder builder = HttpUrl.parse(endpoint).newBuilder();
        builder.addQueryParameter("module", "rest");
        builder.addQueryParameter("controller", "traduction");
        builder.addQueryParameter("ressource", "version");
        return builder;
    }

    @Override
    protected String parseNode(JsonNode node) throws IOException {
        // Stays null for a missing node, so the callback can receive null.
        String version = null;
        if (node != null) {
            ObjectMapper jsonMapper = new ObjectMapper();
            // Only getNumero is kept; the other fields of TranslationVersion are dropped.
            version = jsonMapper.readValue(node.toString(), TranslationVersion.class).getNumero();
        }
        return version;
    }
}
