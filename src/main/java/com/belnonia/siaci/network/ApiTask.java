package com.belnonia.siaci.network;

import android.content.Context;
import android.os.AsyncTask;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.belnonia.siaci.SiaciApplication;
import com.belnonia.siaci.error.ApiException;
import com.belnonia.siaci.util.LanguageManager;

import j.a0;
import j.b0;
import j.c0;
import j.q;
import j.t;
import j.x;

import java.io.IOException;

/**
 * Abstract task for making web service calls
 *
 * @param <T> Method argument type
 * @param <U> Returned type
 */
public abstract class ApiTask<T, U> extends AsyncTask<T, Integer, U> {

    protected ApiCallback<U> callback;
    protected Exception error;
    protected Context context;
    protected String endpoint;
    protected String apiKey;
    protected String method;
    protected boolean checkErrors;
    protected int statusCode = -1;

    protected boolean parseJson = true;

    private x httpClient;
    private a0.a requestBuilder;


    public ApiTask(ApiCallback<U> callback, String endpoint, Context context, String apiKey, boolean parseJson) {
        this(callback, endpoint, context, apiKey);
        this.parseJson = parseJson;
    }

    public ApiTask(ApiCallback<U> callback, String endpoint, Context context, String apiKey) {
        this.callback = callback;
        this.endpoint = endpoint;
        this.context = context;
        this.apiKey = apiKey;
        this.requestBuilder = new a0.a();
        this.httpClient = createClient();
    }

    private a0 buildRequest(final String url) {
        requestBuilder.b(url);
        addHeaders();

        if ("DELETE".equals(method)) {
            requestBuilder.b();
        }

        if ("POST".equals(method)) {
            requestBuilder.b(buildBody());
        }

        return requestBuilder.a();
    }

    protected b0 buildBody() {
        return new q.a().a();
    }

    private void addHeaders() {
        if (apiKey != null) {
            requestBuilder.a("X-ApiKey", apiKey);
        }

        if (LanguageManager.getCurrentLanguage() != null) {
            requestBuilder.a("Accept-Language", LanguageManager.getCurrentLanguage().getCodeStore());
        }

        requestBuilder.b("User-Agent", "Mozilla/5.0 (Linux; U; Android 2.2; en-us; Fake UA/FRF91) AppleWebKit/533.1 (KHTML, like Gecko) Version/4.0 Mobile Safari/533.1");
    }

    private static x createClient() {
        return SiaciApplication.getHttpClient();

    }

    protected U parseResponse(String responseString) throws IOException, ApiException {
        ObjectMapper mapper = new ObjectMapper();
        JsonNode node = mapper.readValue(responseString, JsonNode.class);
        JsonNode subnode;
        if (!"".equals(getResponseKey())) {
            subnode = node.get(getResponseKey());
        } else {
            subnode = node;
        }

        if (checkErrors &&
                subnode.has("message") && subnode.has("code")) {
            ApiException exception = new ApiException(subnode.get("message").asText());
            exception.setErrorCode(subnode.get("code").asInt());
            throw exception;
        }

        // Without the response key, fall back to the root node
        // when it carries "decomptes".
        if (subnode == null && node != null && node.get("decomptes") != null) {
            subnode = node;
        }
        return parseNode(subnode);
    }

    protected abstract U parseNode(final JsonNode node) throws IOException;

    protected String getResponseKey() {
        return "response";
    }


    @Override
    protected U doInBackground(T... params) {
        U result = null;
        c0 response;
        a0 request;
        try {
            t.a builder;
            if (params != null && !(params.length == 0) && params.getClass() != Void[].class) {
                builder = buildUrl(params[0]);
            } else {
                builder = buildUrl(null);
            }
            String url = builder.a().toString();

            request = buildRequest(url);
            response = httpClient.a(request).n();

            int httpCode = response.d();
            if (httpCode >= 400) {
                statusCode =  httpCode;
            } else {
                String body = response.a().r();

                passThrough(body);
                if (parseJson) {
                    result = parseResponse(body);
                } else {
                    result = (U) body;
                }
            }
        } catch (Exception e) {
            error = e;
        }
        return result;
    }

    @Override
    protected void onPostExecute(U result) {
        if (callback != null) {
            if (statusCode != -1) {
                callback.onHttpError(statusCode);
            } else if (error != null) {
                callback.onFailure(error);
            } else {
                callback.onSuccess(result);
            }
        }
    }

    protected abstract t.a buildUrl(T params) throws Exception;

    public interface ApiCallback<Z> {
        void onSuccess(Z response);
        void onFailure(Exception ex);
        void onHttpError(int ex);
    }

    private static String passThrough(String body) {
        return body;
    }

}
