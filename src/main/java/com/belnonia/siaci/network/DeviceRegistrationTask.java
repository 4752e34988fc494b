package com.belnonia.siaci.network;

import android.content.Context;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.belnonia.siaci.model.webservices.LoggedUser;
import com.belnonia.siaci.network.request.PageQuery;

import j.t;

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
        LoggedUser loggedUser = null;
        if (node != null) {
            ObjectMapper jsonMapper = new ObjectMapper();
            loggedUser = jsonMapper.readValue(node.toString(), LoggedUser.class);
        }
        return loggedUser;
    }

    @Override
    protected t.a buildUrl(PageQuery pageQuery) throws Exception {
        t.a builder = t.d(endpoint).i();
        builder.b("module", "rest");
        builder.b("controller", "auth");
        builder.b("id", String.format(Locale.getDefault(), "%d", pageQuery.getPage()));
        builder.b("device", pageQuery.getSort());
        builder.b("os", "android");
        builder.b("push", String.format(Locale.getDefault(), "%d", pageQuery.getSize()));
        builder.b("action", "post");
        return builder;
    }
}
