/*
 * Sends the user's profile changes to the "Data-Adherent" model resource entirely as query
 * parameters. These are nationality, expatriation country, one address layout chosen by the
 * runtime type of the address detail, optional email and phone, and password. The result type is
 * Void and parseNode returns null, so success carries no data; only the HTTP status and exceptions
 * tell the caller anything.
 */
package com.belnonia.siaci.network;

import android.content.Context;

import com.fasterxml.jackson.databind.JsonNode;
import com.belnonia.siaci.model.webservices.Adresse;
import com.belnonia.siaci.model.webservices.AdresseDetailFR;
import com.belnonia.siaci.model.webservices.AdresseDetailROW;
import com.belnonia.siaci.model.webservices.AdresseDetailUSA;
import com.belnonia.siaci.model.webservices.UserData;

import okhttp3.HttpUrl;

import java.io.IOException;

/**
 * Task for updating the user data
 */
public class UserDataUpdateTask extends ApiTask<UserData, Void> {
    public UserDataUpdateTask(ApiCallback<Void> callback, String endpoint, Context context, String apiKey) {
        super(callback, endpoint, context, apiKey);
    }

    @Override
    protected HttpUrl.Builder buildUrl(UserData userData) throws Exception {
        HttpUrl.Builder builder = HttpUrl.parse(endpoint).newBuilder();

        builder.addQueryParameter("module", "rest");
        builder.addQueryParameter("controller", "model");
        builder.addQueryParameter("ressource", "Data-Adherent");

        // Nationality and expatriation country are dereferenced without checks, so both must be
        // non-null; otherwise the task ends with the NullPointerException passed to onFailure.
        builder.addQueryParameter("nationalite", userData.getNationality().getValue());
        builder.addQueryParameter("paysexpat", userData.getPaysExpatriation().getValue());

        Adresse adresse = userData.getAdresse();
        if (adresse != null) {
            // Each address layout fills the same parameter names differently; a null address or a
            // detail of any other type adds no address fields.
            if (adresse.getAdresseDetail() instanceof AdresseDetailFR) {
                AdresseDetailFR adresseDetail = (AdresseDetailFR) adresse.getAdresseDetail();
                addParam(builder, "adresse1", adresseDetail.getAdresse1());
                addParam(builder, "adresse2", adresseDetail.getAdresse2());
                addParam(builder, "adresse3", adresseDetail.getAdresse3());
                addParam(builder, "localite", adresseDetail.getAdresse4());
                addParam(builder, "ville", adresseDetail.getVille());
                addParam(builder, "cp", adresseDetail.getCodePostal());
                addParam(builder, "pays", adresseDetail.getPays());

            } else if (adresse.getAdresseDetail() instanceof AdresseDetailUSA) {
                AdresseDetailUSA adresseDetail = (AdresseDetailUSA) adresse.getAdresseDetail();
                // adresse1 through localite take the CO, street-and-number, city and
                // state-and-zipcode getters in that order; no ville or cp is sent, and pays is
                // fixed to "USA".
                addParam(builder, "adresse1", adresseDetail.getCO());
                addParam(builder, "adresse2", adresseDetail.getNumeroEtRue());
                addParam(builder, "adresse3", adresseDetail.getVille());
                addParam(builder, "localite", adresseDetail.getEtatEtZipcode());
                addParam(builder, "pays", "USA");

            } else if (adresse.getAdresseDetail() instanceof AdresseDetailROW) {
                AdresseDetailROW adresseDetail = (AdresseDetailROW) adresse.getAdresseDetail();
                addParam(builder, "adresse1", adresseDetail.getAdresse1());
                addParam(builder, "adresse2", adresseDetail.getAdresse2());
                addParam(builder, "adresse3", adresseDetail.getAdresse3());
                addParam(builder, "localite", adresseDetail.getAdresse4());
                // This layout sends its combined city-and-postal-code value as ville and has no
                // separate cp parameter.
                addParam(builder, "ville", adresseDetail.getVilleCodePostal());
                addParam(builder, "pays", adresseDetail.getPays());
            }
        }

        if (userData.getEmail() != null) {
            addParam(builder, "email", userData.getEmail().getValue());
        }

        if (userData.getTelephone() != null) {
            addParam(builder, "telephone", userData.getTelephone().getValue());
        }

        addParam(builder, "pass", userData.getPassword());
        addParam(builder, "action", "post");

        return builder;
    }


    /**
     * Null values are skipped and the rest are trimmed, so " x " is sent as "x"; a value of only
     * spaces still goes out as an empty parameter.
     */
    private static void addParam(HttpUrl.Builder builder, String name, String value) {
        if (value != null) {
            builder.addQueryParameter(name, value.trim());
        }
    }

    @Override
    protected Void parseNode(JsonNode node) throws IOException {
        // The response body is parsed but ignored, so the callback's onSuccess always receives
        // null.
        return null;
    }

}
