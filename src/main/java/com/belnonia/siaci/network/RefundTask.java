/*
 * Fetches one refund: the request goes to the endpoint as given, and the object under the base
 * class's "response" key is mapped to a Refund.
 */
package com.belnonia.siaci.network;

import android.content.Context;
import android.util.Log;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.belnonia.siaci.model.webservices.Refund;

import okhttp3.HttpUrl;

import java.io.IOException;

/**
 * Task for retrieving the refund data
 */
public class RefundTask extends ApiTask<String, Refund> {

    public RefundTask(ApiCallback<Refund> callback, String endpoint, Context context, String apiKey) {
        super(callback, endpoint, context, apiKey);
    }

    @Override
    protected HttpUrl.Builder buildUrl(String id) throws Exception {
        return buildRefundUrl(id);
    }

    /**
     * The URL is the endpoint unchanged, whatever id is passed.
     */
    protected HttpUrl.Builder buildRefundUrl(String refundId) throws Exception {
        HttpUrl.Builder builder = HttpUrl.parse(this.endpoint).newBuilder();

        return builder;
    }

    @Override
    protected Refund parseNode(JsonNode node) throws IOException{
        Refund refund;

        // A missing response key logs at debug level and returns null, so the callback's onSuccess
        // can receive null.
        if (node != null) {
            ObjectMapper mapper = new ObjectMapper();
            refund = mapper.readValue(node.toString(), Refund.class);
        } else {
            Log.d("Refunds list response", "null");
            refund = null;
        }

        return refund;
    }
}
