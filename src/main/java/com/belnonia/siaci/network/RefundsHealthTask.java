/*
 * Fetches health refund data: the request goes to the endpoint unchanged, and the object under the
 * base class's "response" key is mapped to a RefundHealths.
 */
package com.belnonia.siaci.network;

import android.content.Context;
import android.util.Log;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.belnonia.siaci.model.webservices.RefundHealths;

import okhttp3.HttpUrl;

import java.io.IOException;

public class RefundsHealthTask extends ApiTask<String, RefundHealths> {

    public RefundsHealthTask(ApiCallback<RefundHealths> callback, String endpoint, Context context, String apiKey) {
        super(callback, endpoint, context, apiKey);
    }

    @Override
    protected HttpUrl.Builder buildUrl(String id) throws Exception {
        return buildRefundsHealthUrl(id);
    }

    protected HttpUrl.Builder buildRefundsHealthUrl(String refundId) throws Exception {
        // The URL equals the endpoint whatever id is passed, so every call hits the same address.
        HttpUrl.Builder builder = HttpUrl.parse(this.endpoint).newBuilder();
        return builder;
    }

    @Override
    protected RefundHealths parseNode(JsonNode node) throws IOException{
        RefundHealths refundHealths;

        // A missing response key logs at debug level and returns null, which reaches the
        // callback's onSuccess as a null result.
        if (node != null) {
            ObjectMapper mapper = new ObjectMapper();
            refundHealths = mapper.readValue(node.toString(), RefundHealths.class);
        } else {
            Log.d("Refunds list response", "null");
            refundHealths = null;
        }

        return refundHealths;
    }
}
