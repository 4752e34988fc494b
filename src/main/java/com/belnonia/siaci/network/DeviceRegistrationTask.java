/*
 * Registers the device with the auth controller. A PageQuery carries the values, and buildUrl
 * writes them as query parameters with os fixed to "android". The "response" object is mapped to a
 * LoggedUser.
 */
package com.belnonia.siaci.network;

import android.content.Context;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.belnonia.siaci.model.webservices.LoggedUser;
import com.belnonia.siaci.network.params.PageQuery;

import okhttp3.HttpUrl;

import java.io.IOException;
import java.util.Locale;

/**
 * Task that sends the device and push settings of a user
 */
public class DeviceRegistrationTask extends ApiTask<PageQuery, LoggedUser> {

    public DeviceRegistrationTask(ApiCallback<LoggedUser> callback, String endpoint, Context context, String apiKey) {
        super(callback, endpoint, context, apiKey);
    }

    @Override
    protected LoggedUser parseNode(JsonNode node) throws IOException {
        // Null when the response key is missing, so the callback's onSuccess can receive a null
        // user.
        LoggedUser loggedUser = null;
        if (node != null) {
            ObjectMapper jsonMapper = new ObjectMapper();
            loggedUser = jsonMapper.readValue(node.toString(), LoggedUser.class);
        }
        return loggedUser;
    }

    @Override
    protected HttpUrl.Builder buildUrl(PageQuery pageQuery) throws Exception {
        HttpUrl.Builder builder = HttpUrl.parse(endpoint).newBuilder();
        builder.addQueryParameter("module", "rest");
        builder.addQueryParameter("controller", "auth");
        // id and push take the query's page and size numbers written with %d in the default
        // locale, and device takes its sort string.
        builder.addQueryParameter("id", String.format(Locale.getDefault(), "%d", pageQuery.getPage()));
        builder.addQueryParameter("device", pageQuery.getSort());
        builder.addQueryParameter("os", "android");
        builder.addQueryParameter("push", String.format(Locale.getDefault(), "%d", pageQuery.getSize()));
        builder.addQueryParameter("action", "post");
        return builder;
    }
}
