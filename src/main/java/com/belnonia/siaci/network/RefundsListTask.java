/*
 * Fetches the refunds list: the request goes to the endpoint unchanged, and the object under the
 * base class's "response" key is mapped to a RefundsList.
 */
package com.belnonia.siaci.network;

import android.content.Context;
import android.util.Log;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.belnonia.siaci.model.webservices.RefundsList;

import okhttp3.HttpUrl;

import java.io.IOException;

/**
 * Task for retrieving the refunds data
 */
public class RefundsListTask extends ApiTask<String, RefundsList> {

    public RefundsListTask(ApiCallback<RefundsList> callback, String endpoint, Context context, String apiKey) {
        super(callback, endpoint, context, apiKey);
    }

    @Override
    protected HttpUrl.Builder buildUrl(String ss) throws Exception {
        return buildRefundsListUrl(ss);
    }

    protected HttpUrl.Builder buildRefundsListUrl(String ss) throws Exception {
        // The argument does not alter the URL, so every call requests the endpoint string exactly
        // as given.
        HttpUrl.Builder builder = HttpUrl.parse(this.endpoint).newBuilder();

        return builder;
    }

    @Override
    protected RefundsList parseNode(JsonNode node) throws IOException{
        RefundsList rList;

        // When the response key is absent, this logs at debug level and returns null, so the
        // callback's onSuccess can receive null.
        if (node != null) {
            ObjectMapper mapper = new ObjectMapper();
            rList = mapper.readValue(node.toString(), RefundsList.class);
        } else {
            Log.d("Refunds list response", "null");
            rList = null;
        }

        return rList;
    }
}
