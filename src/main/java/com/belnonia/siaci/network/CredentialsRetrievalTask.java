/*
 * Sends identity details to the auth controller to retrieve credentials. buildUrl turns the
 * UserProfile into query parameters, and the base task runs the request with no API key, since the
 * constructor passes null. The "response" object is then mapped to a RetrieveCredentialsResponse.
 */
package com.belnonia.siaci.network;

import android.content.Context;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.belnonia.siaci.model.webservices.RetrieveCredentialsResponse;
import com.belnonia.siaci.network.params.UserProfile;
import com.belnonia.siaci.util.AppUtils;

import okhttp3.HttpUrl;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Task for user credentials retrieval
 */
public class CredentialsRetrievalTask extends
        ApiTask<UserProfile, RetrieveCredentialsResponse> {

    /**
     * Formats birth dates as year-month-day digits; the field is static, so all instances share
     * one formatter.
     */
    private static final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

    public CredentialsRetrievalTask(ApiCallback<RetrieveCredentialsResponse> callback, String endpoint, Context context) {
        super(callback, endpoint, context, null);
    }

    @Override
    protected RetrieveCredentialsResponse parseNode(JsonNode node) throws IOException {
        // Returns null when the response key is absent, so the callback's onSuccess can receive a
        // null result.
        RetrieveCredentialsResponse retrieveCredentialsResponse = null;
        if (node != null) {
            ObjectMapper jsonMapper = new ObjectMapper();
            retrieveCredentialsResponse = jsonMapper.readValue(node.toString(), RetrieveCredentialsResponse.class);
        }
        return retrieveCredentialsResponse;
    }

    @Override
    protected HttpUrl.Builder buildUrl(UserProfile userProfile) throws Exception {
        // userProfile must be non-null because its getters are called directly; each field is
        // added only when it is non-null, so absent fields are left out of the URL instead of
        // being sent empty.
        HttpUrl.Builder builder = HttpUrl.parse(endpoint).newBuilder();
        builder.addQueryParameter("module", "rest");
        builder.addQueryParameter("controller", "auth");
        if (userProfile.getUserId() != null) {
            builder.addQueryParameter("try", "" + userProfile.getUserId().toString());
        }

        if (userProfile.getName() != null) {
            builder.addQueryParameter("email", "" + userProfile.getName());
        }

        if (userProfile.getEmail() != null) {
            builder.addQueryParameter("nom", "" + userProfile.getEmail());
        }

        if (userProfile.getPhone() != null) {
            builder.addQueryParameter("prenom", "" + userProfile.getPhone());
        }

        if (userProfile.getBirthDate() != null) {
            // A formatting failure is logged, and the birthdate parameter is then left out instead
            // of failing the whole request.
            String date = null;
            try {
                date = dateFormat.format(userProfile.getBirthDate());
            } catch (Exception e) {
                AppUtils.logError(e);
            }
            if (date != null) {
                builder.addQueryParameter("birthdate", date);
            }
        }
        // This parameter only names the action in the query; the HTTP verb still comes from the
        // base class's method field.
        builder.addQueryParameter("action", "post");

        return builder;
    }
}
