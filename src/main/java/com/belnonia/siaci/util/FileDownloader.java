/*
 * Downloads one file over HTTP with the application's shared OkHttpClient and writes it into a
 * given directory. downloadFile creates the directory if needed and sends a GET carrying an API
 * key and the current language. It turns status codes of 400 and above into exceptions and derives
 * the file name from the Content-Disposition and Content-Type headers. It then streams the body to
 * disk and returns the written File. The client is fetched once in the constructor and reused for
 * every download.
 */
package com.belnonia.siaci.util;

import android.text.TextUtils;
import android.util.Log;
import android.webkit.MimeTypeMap;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.belnonia.siaci.SiaciApplication;
import com.belnonia.siaci.error.ApiException;
import com.belnonia.siaci.error.SiaciException;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.OkHttpClient;

public class FileDownloader {

    private static final String TAG = "q";
    private OkHttpClient appComponent;

    public FileDownloader() {
        this.appComponent = getAppComponent();
    }

    /**
     * Reads the client held by the application object; the constructor calls it once per
     * FileDownloader.
     */
    private static OkHttpClient getAppComponent() {

        return SiaciApplication.getHttpClient();
    }


    /**
     * fileName is only the fallback name: a Content-Disposition header replaces it, and a known
     * MIME type adds an extension. Throws SiaciException or ApiException on error statuses, and
     * FileNotFoundException when the response has no body.
     */
    public File downloadFile(String url, String freshPath, String fileName, String orgApiKey) throws Exception {
        File directory = new File(freshPath);
        // A failed mkdirs is only logged; creating the output file below then fails with an
        // exception instead.
        if (!directory.exists()) {
            boolean resultMksDirs = directory.mkdirs();
            AppUtils.logInfo("downloadFileFromServer mkDirs" + resultMksDirs);
        }

        int statusCode;
        JsonNode rootNode;
        String nameReturned=fileName;
        URL url1 = new URL(url);
        InputStream input = null;
        long timeBegin = System.currentTimeMillis();
        Log.i(TAG, "download url:" + url1);
        Log.i(TAG, "download file name:" + fileName);

        Request.Builder builder = new Request.Builder();
        builder.addHeader("X-ApiKey", orgApiKey);
        // The language comes from LanguageManager.getCurrentLanguage(), which returns null when no
        // language is held or saved, so a language must be selected before downloading.
        builder.addHeader("Accept-Language",  LanguageManager.getCurrentLanguage().getCodeLangageEtPays());
        builder.url(url);
        Request request = builder.build();

        // execute() blocks until the response arrives, so this method has to run off the Android
        // main thread.
        Response response = this.appComponent.newCall(request).execute();
        statusCode = response.code();
        ResponseBody responseBody = response.body();

        // The error body is read once as text. A JSON code field equal to
        // GED_DOC_INTROUVABLE_BY_CODEDOC raises SiaciException. Anything else, including a body
        // that is not JSON or has no code field, falls through to an ApiException carrying the
        // status.
        if (statusCode >= 400){
            if(responseBody!=null){
                String code = null;
                try {
                    rootNode = new ObjectMapper().readValue(responseBody.string(), JsonNode.class);
                    code = rootNode.path("code").asText();
                } catch (Exception e) {
                    Log.w(TAG, "error body could not be read as JSON", e);
                }
                if ("GED_DOC_INTROUVABLE_BY_CODEDOC".equals(code)) {
                    SiaciException apiException = new SiaciException("Document not found error " + statusCode);
                    throw apiException;
                }
            }
            ApiException apiException = new ApiException("Server returned error " + statusCode);
            apiException.setErrorCode(statusCode);
            throw apiException;
        }
        if (responseBody != null) {
            input = responseBody.byteStream();

            String disposition = response.header("Content-Disposition");
            if (disposition != null) {
                // Pulls the value after filename=, with or without quotes; for example,
                // attachment; filename="report" gives report.
                nameReturned = disposition.replaceFirst("(?i)^.*filename=\"?([^\"]+)\"?.*$", "$1");
                // keep only the last path segment so the server cannot write outside the directory
                nameReturned = new File(nameReturned).getName();
            }

            String contentType = response.header("content-type");
            // Example: application/pdf maps to pdf, so report becomes report.pdf; a type the map
            // does not know but whose text contains html gets .html instead.
            if (contentType != null && !TextUtils.isEmpty(nameReturned)){
                String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(contentType);
                if(extension != null){
                    nameReturned+="."+extension;
                }else if(contentType.contains("html")){
                    nameReturned+=".html";
                }
            }

            File file = new File(directory, nameReturned);
            BufferedInputStream bufferedInputStream = new BufferedInputStream(input);
            OutputStream outputStream = new FileOutputStream(file);
            // Copies in 1024-byte chunks until read returns -1 at the end of the stream.
            byte[] data = new byte[1024];
            int count;
            while ((count = bufferedInputStream.read(data)) != -1) {
                outputStream.write(data, 0, count);
            }
            outputStream.flush();
            outputStream.close();
            bufferedInputStream.close();

            // Whole seconds since the request began; integer division turns 2500 ms into 2.
            long diff = (System.currentTimeMillis() - timeBegin) / 1000;
            Log.d(TAG, "download ready in " + diff + "sec");

            return file;
        } else {
            throw new FileNotFoundException("File not found Error");
        }
    }

}
