/*
 * Requests a document from the document controller using a fixed typeDoc value and returns it as
 * text, either raw or as re-serialized JSON.
 */
package com.belnonia.siaci.network;

import android.content.Context;

import com.fasterxml.jackson.databind.JsonNode;

import okhttp3.HttpUrl;

import java.io.IOException;

/**
 * Task for retrieving the documents data
 */
public class DocumentTask extends ApiTask<String, String>{

    /**
     * With parseJson false, the raw body is the result unchanged; with true, the whole root node
     * is re-serialized, because the response key is empty.
     */
    public DocumentTask(ApiCallback<String> callback, String endpoint, Context context, String apiKey, boolean parseJson) {
        super(callback, endpoint, context, apiKey, parseJson);
    }

    @Override
    protected HttpUrl.Builder buildUrl(String id) throws Exception {
        return buildDocumentUrl(id);
    }


    /**
     * The URL is the same whatever id is passed.
     */
    protected HttpUrl.Builder buildDocumentUrl(String id) throws Exception {
        HttpUrl.Builder builder = HttpUrl.parse(endpoint).newBuilder();

        builder.addQueryParameter("module", "rest");
        builder.addQueryParameter("controller", "document");
        builder.addQueryParameter("typeDoc", "nos_coordonnees");

        return builder;

    }

    @Override
    protected String parseNode(JsonNode node) throws IOException {

        // Because the key is empty, the node is the parsed root; it comes back as compact JSON
        // text.
        return node.toString();
    }


    @Override
    protected String getResponseKey() {
        return "";
    }
}
