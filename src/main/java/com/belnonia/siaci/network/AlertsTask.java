/*
 * Fetches the user's alerts from the endpoint URL as given and turns the array found under the
 * "alertes" key into a list of messages; the base task runs the request, picks out that key and
 * hands the result to the callback.
 */
package com.belnonia.siaci.network;

import android.content.Context;
import android.util.Log;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.belnonia.siaci.model.webservices.Message;

import okhttp3.HttpUrl;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Retrieves the user alerts data
 */
public class AlertsTask extends ApiTask<Void, List<Message>> {

    public AlertsTask(ApiCallback<List<Message>> callback, String endpoint,
                      Context context, String apiKey) {
        super(callback, endpoint, context, apiKey);
    }

    @Override
    protected List<Message> parseNode(JsonNode node) throws IOException {
        // A missing key or an empty array both give an empty list, never null, so the callback can
        // iterate without a null check.
        List<Message> alerts = new ArrayList<>();

        if (node != null) {
            ObjectMapper mapper = new ObjectMapper();
            // The node is written back to text and read as an array of messages; a JSON value that
            // is not an array makes readValue throw, and the base task reports that through
            // onFailure.
            Message[] alertsArray = mapper.readValue(node.toString(), Message[].class);
            if (alertsArray != null && alertsArray.length > 0) {
                Collections.addAll(alerts, alertsArray);
            }
        } else {
            Log.e("SIACI", "User alerts received from webservice is null");
        }
        return alerts;

    }

    @Override
    protected HttpUrl.Builder buildUrl(Void aVoid) throws Exception {
        HttpUrl.Builder builder = HttpUrl.parse(endpoint).newBuilder();
        return builder;
    }

    @Override
    protected String getResponseKey() {
        return "alertes";
    }

}
