/*
 * Builds the translations request for ApiTask, which takes no argument, and hands the received
 * node to ResponseParser.parseTranslations to build the LanguageRegistry.
 */
package com.belnonia.siaci.network;

import android.content.Context;

import com.fasterxml.jackson.databind.JsonNode;
import com.belnonia.siaci.model.webservices.LanguageRegistry;
import com.belnonia.siaci.services.ResponseParser;

import okhttp3.HttpUrl;

import java.io.IOException;

/**
 * Downloads the translations of every language
 */
public class TraductionRequest extends ApiTask<Void, LanguageRegistry> {

    public TraductionRequest(ApiCallback<LanguageRegistry> callback, String endpoint, Context context, String apiKey) {
        super(callback, endpoint, context, apiKey);
    }

    @Override
    protected HttpUrl.Builder buildUrl(Void params) throws Exception {
        HttpUrl.Builder builder = HttpUrl.parse(endpoint).newBuilder();
        builder.addQueryParameter("module", "rest");
        // With no "ressource" parameter the traduction controller returns the translations
        // themselves, while TranslationVersionRequest adds ressource=version to the same
        // controller.
        builder.addQueryParameter("controller", "traduction");
        return builder;
    }

    @Override
    protected LanguageRegistry parseNode(JsonNode node) throws IOException {
        // A missing node gives an empty registry.
        return ResponseParser.parseTranslations(node != null ? node.toString() : null);
    }
}
