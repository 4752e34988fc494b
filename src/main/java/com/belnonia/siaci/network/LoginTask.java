package com.belnonia.siaci.network;

import android.content.Context;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.firebase.iid.FirebaseInstanceId;
import com.belnonia.siaci.SiaciApplication;
import com.belnonia.siaci.model.CalendarDate;
import com.belnonia.siaci.model.webservices.LoggedUser;

import j.t;

import java.io.IOException;

/**
 * Task for user authentication
 */
public class LoginTask extends ApiTask<CalendarDate, LoggedUser> {


    public LoginTask(ApiCallback<LoggedUser> callback, String endpoint, Context context) {
        super(callback, endpoint, context, null);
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
    protected t.a buildUrl(CalendarDate calendarDate) throws Exception {
        String deviceId = SiaciApplication.getRegistrationId(context);
        if (deviceId == null || deviceId.trim().isEmpty()) {
            FirebaseInstanceId instanceID = FirebaseInstanceId.getInstance();
            deviceId = instanceID.b();
        }

        //After check for device ID we build the login URL
        t.a builder = t.d(endpoint).i();
        builder.b("module", "rest");
        builder.b("controller", "auth");

        if (calendarDate != null) {

            if (calendarDate.getOwner() != null) {
                builder.b("login", calendarDate.getOwner().getLogin());
                builder.b("password", calendarDate.getOwner().getPassword());
            }
            if (calendarDate.getCalendar() != null) {
                builder.b("birthdate", calendarDate.getFormattedDate());
            }
        }
        builder.b("os", "android");
        builder.b("device", deviceId);
        builder.b("action", "post");

        return builder;
    }
}
