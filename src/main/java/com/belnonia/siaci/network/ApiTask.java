/*
 * Base class for the web service tasks. doInBackground asks the subclass for a URL through
 * buildUrl, and buildRequest adds the API key, language and user-agent headers and the HTTP verb.
 * The client from SiaciApplication then runs the request synchronously on the background thread. A
 * successful body goes through parseResponse, which selects the child named by getResponseKey and
 * hands it to the subclass's parseNode. The result, the exception or the HTTP status is kept in
 * fields, and onPostExecute reports exactly one of them to the ApiCallback on the main thread.
 */
package com.belnonia.siaci.network;

import android.content.Context;
import android.os.AsyncTask;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.belnonia.siaci.SiaciApplication;
import com.belnonia.siaci.error.ApiException;
import com.belnonia.siaci.util.LanguageManager;

import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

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
    /**
     * Only "POST" and "DELETE" change the verb in buildRequest; any other value, including null,
     * leaves the builder's default GET.
     */
    protected String method;
    /**
     * When true, a selected response object that has both "message" and "code" becomes an
     * ApiException carrying that code instead of being parsed.
     */
    protected boolean checkErrors;
    /**
     * -1 means no HTTP error; doInBackground stores the status here when it is 400 or more, and
     * onPostExecute checks it before the error field.
     */
    protected int statusCode = -1;

    /**
     * When false, the raw body is returned as the result, so U must be String for the unchecked
     * cast in doInBackground to hold.
     */
    protected boolean parseJson = true;

    private OkHttpClient httpClient;
    /**
     * Headers are appended to this builder each time buildRequest runs, which is once per task
     * execution.
     */
    private Request.Builder requestBuilder;


    public ApiTask(ApiCallback<U> callback, String endpoint, Context context, String apiKey, boolean parseJson) {
        this(callback, endpoint, context, apiKey);
        this.parseJson = parseJson;
    }

    public ApiTask(ApiCallback<U> callback, String endpoint, Context context, String apiKey) {
        this.callback = callback;
        this.endpoint = endpoint;
        this.context = context;
        this.apiKey = apiKey;
        this.requestBuilder = new Request.Builder();
        this.httpClient = createClient();
    }

    private Request buildRequest(final String url) {
        requestBuilder.url(url);
        addHeaders();

        if ("DELETE".equals(method)) {
            requestBuilder.delete();
        }

        if ("POST".equals(method)) {
            requestBuilder.post(buildBody());
        }

        return requestBuilder.build();
    }

    protected RequestBody buildBody() {
        return new FormBody.Builder().build();
    }

    private void addHeaders() {
        if (apiKey != null) {
            requestBuilder.addHeader("X-ApiKey", apiKey);
        }

        if (LanguageManager.getCurrentLanguage() != null) {
            requestBuilder.addHeader("Accept-Language", LanguageManager.getCurrentLanguage().getCodeStore());
        }

        // header() replaces any earlier User-Agent value, while the two headers above are appended
        // with addHeader.
        requestBuilder.header("User-Agent", "Mozilla/5.0 (Linux; U; Android 2.2; en-us; Fake UA/FRF91) AppleWebKit/533.1 (KHTML, like Gecko) Version/4.0 Mobile Safari/533.1");
    }

    private static OkHttpClient createClient() {
        return SiaciApplication.getHttpClient();

    }

    protected U parseResponse(String responseString) throws IOException, ApiException {
        ObjectMapper mapper = new ObjectMapper();
        JsonNode node = mapper.readValue(responseString, JsonNode.class);
        JsonNode subnode;
        // An empty key means the payload is the root object itself; any other key selects that
        // child, which is null when the key is absent.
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
        Response response;
        Request request;
        try {
            HttpUrl.Builder builder;
            // A task typed with Void receives a Void[] array, and a call with no arguments passes
            // an empty one; both lead to buildUrl(null), so AlertsTask.execute() reaches
            // buildUrl(null).
            if (params != null && !(params.length == 0) && params.getClass() != Void[].class) {
                builder = buildUrl(params[0]);
            } else {
                builder = buildUrl(null);
            }
            String url = builder.build().toString();

            request = buildRequest(url);
            response = httpClient.newCall(request).execute();

            int httpCode = response.code();
            // A status of 400 or more skips reading the body and leaves the result null;
            // onPostExecute then calls onHttpError with that status.
            if (httpCode >= 400) {
                statusCode =  httpCode;
            } else {
                String body = response.body().string();

                passThrough(body);
                if (parseJson) {
                    result = parseResponse(body);
                } else {
                    result = (U) body;
                }
            }
        } catch (Exception e) {
            // Any failure in building the URL, in transport or in parsing is kept for
            // onPostExecute instead of being thrown from the background thread.
            error = e;
        }
        return result;
    }

    @Override
    protected void onPostExecute(U result) {
        // Status errors take precedence over exceptions, and success is reported only when neither
        // was recorded.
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

    protected abstract HttpUrl.Builder buildUrl(T params) throws Exception;

    /**
     * Results reach callers only through this interface; onHttpError receives the HTTP status code
     * or an ApiException's error code.
     */
    public interface ApiCallback<Z> {
        void onSuccess(Z response);
        void onFailure(Exception ex);
        void onHttpError(int ex);
    }

    private static String passThrough(String body) {
        return body;
    }

}
