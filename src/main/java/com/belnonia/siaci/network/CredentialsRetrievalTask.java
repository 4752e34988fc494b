package com.belnonia.siaci.network;

import android.content.Context;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.belnonia.siaci.model.webservices.RetrieveCredentialsResponse;
import com.belnonia.siaci.network.request.UserProfile;
import com.belnonia.siaci.util.AppUtils;

import j.t;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Task for user credentials retrieval
 */
public class CredentialsRetrievalTask extends
        ApiTask<UserProfile, RetrieveCredentialsResponse> {

    private static final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

    public CredentialsRetrievalTask(ApiCallback<RetrieveCredentialsResponse> callback, String endpoint, Context context) {
        super(callback, endpoint, context, null);
    }

    @Override
    protected RetrieveCredentialsResponse parseNode(JsonNode node) throws IOException {
        RetrieveCredentialsResponse retrieveCredentialsResponse = null;
        if (node != null) {
            ObjectMapper jsonMapper = new ObjectMapper();
            retrieveCredentialsResponse = jsonMapper.readValue(node.toString(), RetrieveCredentialsResponse.class);
        }
        return retrieveCredentialsResponse;
    }

    @Override
    protected t.a buildUrl(UserProfile userProfile) throws Exception {
        t.a builder = t.d(endpoint).i();
        builder.b("module", "rest");
        builder.b("controller", "auth");
        if (userProfile.getUserId() != null) {
            builder.b("try", "" + userProfile.getUserId().toString());
        }

        if (userProfile.getName() != null) {
            builder.b("email", "" + userProfile.getName());
        }

        if (userProfile.getEmail() != null) {
            builder.b("nom", "" + userProfile.getEmail());
        }

        if (userProfile.getPhone() != null) {
            builder.b("prenom", "" + userProfile.getPhone());
        }

        if (userProfile.getBirthDate() != null) {
            String date = null;
            try {
                date = dateFormat.format(userProfile.getBirthDate());
            } catch (Exception e) {
                AppUtils.logError(e);
            }
            if (date != null) {
                builder.b("birthdate", date);
            }
        }
        builder.b("action", "post");

        return builder;
    }
}
