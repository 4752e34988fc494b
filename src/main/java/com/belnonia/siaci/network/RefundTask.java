package com.belnonia.siaci.network;

import android.content.Context;
import android.util.Log;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.belnonia.siaci.model.webservices.Refund;

import j.t;

import java.io.IOException;

/**
 * Task for retrieving the refund data
 */
public class RefundTask extends ApiTask<String, Refund> {

    public RefundTask(ApiCallback<Refund> callback, String endpoint, Context context, String apiKey) {
        super(callback, endpoint, context, apiKey);
    }

    @Override
    protected t.a buildUrl(String id) throws Exception {
        return buildRefundUrl(id);
    }

    protected t.a buildRefundUrl(String refundId) throws Exception {
        t.a builder = t.d(this.endpoint).i();

        return builder;
    }

    @Override
    protected Refund parseNode(JsonNode node) throws IOException{
        Refund refund;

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
