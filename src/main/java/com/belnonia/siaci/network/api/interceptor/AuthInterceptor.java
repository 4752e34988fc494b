package com.belnonia.siaci.network.api.interceptor;

import com.belnonia.siaci.SiaciApplication;
import com.belnonia.siaci.api.ApiService;
import com.belnonia.siaci.rest.AccessToken;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;

import retrofit2.Retrofit;

/**
 * Adds the auth token on request headers, first retrieving
 * a new token when none is available yet or the current one
 * has expired.
 */

public class AuthInterceptor implements Interceptor {

    /**
     * Cached token shared by every request through this interceptor; it is replaced only after a
     * successful token call.
     */
    private AccessToken token;
    private ApiService apiService;

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // The token is fetched lazily on first use and again once it has expired.
        if (token == null || token.isExpired()) {
            // This runs synchronously on the calling thread, through a separate client that
            // carries only HeaderInterceptor. That keeps the token call from passing through this
            // interceptor again.
            retrofit2.Response<AccessToken> res = createApiService().createAuthToken().execute();
            if (res.isSuccessful()) {
                token = res.body();
                // The expiry is set locally as soon as the token is received, so isExpired is
                // measured from this moment.
                if (token != null) {
                    token.updateExpiry();
                }
            }
        }
        Request.Builder builder = request.newBuilder();
        // If no token has been received yet, the request fails with an IOException instead of
        // being sent without a token.
        if (token == null) {
            throw new IOException("Auth token unavailable");
        }
        builder.addHeader("Authorization", token.toString());
        return chain.proceed(builder.build());
    }

    /**
     * Built once and reused, so later refreshes do not rebuild the client.
     */
    private ApiService createApiService() {
        if (apiService != null) {
            return apiService;
        }
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.addInterceptor(new HeaderInterceptor());
        OkHttpClient okHttpClient = builder.build();
        Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
        retrofitBuilder.addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create());
        String endpoint = SiaciApplication.getTravelNavigatorUrl();
        retrofitBuilder.baseUrl(endpoint);
        retrofitBuilder.client(okHttpClient);
        apiService = retrofitBuilder.build().create(ApiService.class);
        return apiService;
    }

}
