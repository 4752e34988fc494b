/*
 * Fetches the refund request configuration from demandeRemboursement/configdemandedecompte under
 * the endpoint's apimsh path, and maps the JSON result node onto ConfigurationData through a new
 * Jackson ObjectMapper; a null node is logged and gives null.
 */
package com.belnonia.siaci.refund.steps.requests;

import android.content.Context;
import android.util.Log;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.belnonia.siaci.model.webservices.refunds.ConfigurationData;
import com.belnonia.siaci.network.ApiTask;

import okhttp3.HttpUrl;

import java.io.IOException;

public class ConfigurationRequest extends ApiTask<Void, ConfigurationData> {

    public ConfigurationRequest(ApiTask.ApiCallback<ConfigurationData> callback, String endpointUrl, Context context, String beAppVersion) {
        super(callback, endpointUrl, context, beAppVersion);
    }

    @Override
    protected ConfigurationData parseNode(JsonNode resultNode) throws IOException {

        ConfigurationData configuration = null;

        if (resultNode != null) {
            configuration = new ObjectMapper().readValue(resultNode.toString(), ConfigurationData.class);
        } else {
            Log.e("SIACI", "New refund config received from webservice is null");
        }

        return configuration;
    }

    @Override
    protected HttpUrl.Builder buildUrl(Void requestObject) throws Exception {

        String endPointRequest = "demandeRemboursement/configdemandedecompte";
        // The endpoint string must end with a separator, as the parts are joined by plain
        // concatenation.
        return HttpUrl.parse(endpoint + "apimsh/" + endPointRequest).newBuilder();
    }

    @Override
    protected String getResponseKey() {
        return "";
    }
}
