/*
 * Fetches the endpoint URL exactly as given, with no apimsh prefix or path added, after turning
 * off the base class's parseJson flag; parseNode just returns an empty string.
 */
package com.belnonia.siaci.refund.steps.requests;

import android.content.Context;

import com.fasterxml.jackson.databind.JsonNode;
import com.belnonia.siaci.network.ApiTask;

import okhttp3.HttpUrl;

import java.io.IOException;

public class PlainTextRequest extends ApiTask<Void, String> {

    public PlainTextRequest(ApiTask.ApiCallback<String> callback, String endpointUrl, Context context, String beAppVersion) {
        super(callback, endpointUrl, context, beAppVersion);
        parseJson = false;
    }

    @Override
    protected String parseNode(JsonNode resultNode) throws IOException {
        return "";
    }

    @Override
    protected HttpUrl.Builder buildUrl(Void requestObject) throws Exception {

        return HttpUrl.parse(endpoint).newBuilder();
    }

    @Override
    protected String getResponseKey() {
        return "";
    }
}
