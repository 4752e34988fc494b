/*
 * Adds two headers to every request passing through the chain: Accept-Language, taken from the
 * current language's store code, and X-ApiKey, taken from the logged user key. Either header is
 * left out when its value is null or empty.
 */
package com.belnonia.siaci.network.api.interceptor;

import android.text.TextUtils;

import com.belnonia.siaci.SiaciApplication;
import com.belnonia.siaci.util.LanguageManager;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;

/**
 * This interceptor adds the headers on api requests:
 * Accept-Language and X-ApiKey
 */

public class HeaderInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        Request.Builder builder = request.newBuilder();
        String langCode = LanguageManager.getCurrentLanguage().getCodeStore();
        String apiKey = SiaciApplication.getLoggedUserKey();

        if (!TextUtils.isEmpty(langCode)) {
            builder.addHeader("Accept-Language", langCode);
        }
        if (!TextUtils.isEmpty(apiKey)) {
            builder.addHeader("X-ApiKey", apiKey);
        }
        // newBuilder copies the request, so the headers go only on the request that is passed on.
        return chain.proceed(builder.build());
    }

}
