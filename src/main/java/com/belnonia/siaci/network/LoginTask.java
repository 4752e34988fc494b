/*
 * Authenticates the user against the auth controller. buildUrl reads a device id, then adds
 * credentials and a birth date taken from a CalendarDate. The "response" object is mapped to a
 * LoggedUser, and no API key is sent, since the constructor passes null.
 */
package com.belnonia.siaci.network;

import android.content.Context;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.firebase.iid.FirebaseInstanceId;
import com.belnonia.siaci.SiaciApplication;
import com.belnonia.siaci.model.CalendarDate;
import com.belnonia.siaci.model.webservices.LoggedUser;

import okhttp3.HttpUrl;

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
    protected HttpUrl.Builder buildUrl(CalendarDate calendarDate) throws Exception {
        // The stored registration id is preferred; when it is null or blank, the Firebase instance
        // token is read instead, and this runs on the background thread as part of doInBackground.
        String deviceId = SiaciApplication.getRegistrationId(context);
        if (deviceId == null || deviceId.trim().isEmpty()) {
            FirebaseInstanceId instanceID = FirebaseInstanceId.getInstance();
            deviceId = instanceID.getToken();
        }

        //After check for device ID we build the login URL
        HttpUrl.Builder builder = HttpUrl.parse(endpoint).newBuilder();
        builder.addQueryParameter("module", "rest");
        builder.addQueryParameter("controller", "auth");

        // A null CalendarDate sends only os, device and action; the owner pair supplies login from
        // first and password from second, and birthdate is added only when a calendar is set.
        if (calendarDate != null) {

            if (calendarDate.getOwner() != null) {
                builder.addQueryParameter("login", calendarDate.getOwner().getFirst());
                builder.addQueryParameter("password", calendarDate.getOwner().getSecond());
            }
            if (calendarDate.getCalendar() != null) {
                builder.addQueryParameter("birthdate", calendarDate.getFormattedDate());
            }
        }
        builder.addQueryParameter("os", "android");
        builder.addQueryParameter("device", deviceId);
        builder.addQueryParameter("action", "post");

        return builder;
    }
}
