package com.belnonia.siaci.network;

import android.content.Context;

import com.fasterxml.jackson.databind.JsonNode;

import j.t;

import java.io.IOException;

/**
 * Task for retrieving the documents data
 */
public class DocumentTask extends ApiTask<String, String>{

    public DocumentTask(ApiCallback<String> callback, String endpoint, Context context, String apiKey, boolean parseJson) {
        super(callback, endpoint, context, apiKey, parseJson);
    }

    @Override
    protected t.a buildUrl(String id) throws Exception {
        return buildDocumentUrl(id);
    }


    protected t.a buildDocumentUrl(String id) throws Exception {
        t.a builder = t.d(endpoint).i();

        builder.b("module", "rest");
        builder.b("controller", "document");
        builder.b("typeDoc", "nos_coordonnees");

        return builder;

    }

    @Override
    protected String parseNode(JsonNode node) throws IOException {

        return node.toString();
    }


    @Override
    protected String getResponseKey() {
        return "";
    }
}
