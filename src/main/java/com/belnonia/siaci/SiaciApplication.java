/*
 * Holds the app-wide state and network wiring in static fields on the Application object, so any
 * class can reach them without a context of its own. onCreate stores the instance, creates the
 * upload notification channel, sets up the upload service on a plain shared OkHttp client, then
 * builds four Retrofit services on a client with interceptors and wraps them in repositories. The
 * order matters because each step reads what the previous one set. Session values such as the
 * logged user, user data, messages and session key go through static setters and are reset by
 * clearSession. The class also acts as a layout inflater factory that applies fonts to inflated
 * views.
 */
package com.belnonia.siaci;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;

import com.belnonia.siaci.api.ApiService;
import com.belnonia.siaci.api.ContractApi;
import com.belnonia.siaci.api.DocumentApi;
import com.belnonia.siaci.api.RequestApi;
import com.belnonia.siaci.network.api.interceptor.AuthInterceptor;
import com.belnonia.siaci.network.api.interceptor.HeaderInterceptor;
import com.belnonia.siaci.rest.RestModelMapper;
import com.belnonia.siaci.data.repository.AssisteurRepository;
import com.belnonia.siaci.data.repository.DocsRepository;
import com.belnonia.siaci.data.repository.DocumentRepository;
import com.belnonia.siaci.data.repository.ProfileRepository;
import com.belnonia.siaci.data.repository.UserRepository;
import com.belnonia.siaci.model.webservices.Links;
import com.belnonia.siaci.model.webservices.LoggedUser;
import com.belnonia.siaci.model.webservices.Message;
import com.belnonia.siaci.model.webservices.UserData;
import com.belnonia.siaci.model.webservices.UserServiceUrl;
import com.belnonia.siaci.model.webservices.refunds.ConfigurationData;
import com.belnonia.siaci.model.webservices.refunds.RefundClaim;
import com.belnonia.siaci.util.AppUtils;
import com.belnonia.siaci.util.FontStyler;
import com.belnonia.siaci.util.TlsSocketFactory;

import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import okhttp3.OkHttpClient;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import retrofit2.Retrofit;

public class SiaciApplication extends Application implements LayoutInflater.Factory {

    /**
     * Set first in onCreate. The URL getters and createNotificationChannel call methods on it, so
     * they can only work after onCreate has run.
     */
    private static volatile Context instance;
    private static volatile ApiService userService;
    private static volatile UserRepository userRepository;
    private static volatile ProfileRepository profileRepository;
    private static volatile RequestApi documentService;
    private static volatile DocumentRepository documentRepository;
    private static volatile DocumentApi docsService;
    private static volatile DocsRepository docsRepository;
    private static volatile ContractApi mainService;
    private static volatile AssisteurRepository mainRepository;
    private static volatile OkHttpClient httpClient;
    private static volatile RestModelMapper apiModule;
    private static volatile UserData userData;
    /**
     * Never set directly; setUserData derives it from the user data's links.
     */
    private static volatile UserServiceUrl decomptesUrl;
    private static volatile List<Message> messages;
    private static LoggedUser loggedUser;
    private static volatile RefundClaim refundsData;
    private static volatile ConfigurationData configurationData;
    private static volatile String sessionKey;
    /**
     * Starts false and changes only through setInitialized, which this class never calls itself.
     */
    private static boolean initialized;

    /**
     * Reads the field instead of calling getUserData, so it answers false without creating an
     * empty UserData.
     */
    public static boolean hasShowData() {
        return userData != null && userData.isShowData();
    }

    /**
     * Resets only the four per-session values; refund data, configuration data, the HTTP client
     * and the repositories are kept. Passing null to setUserData also clears the derived decomptes
     * URL.
     */
    public static void clearSession() {
        setLoggedUser(null);
        setUserData(null);
        setMessages(null);
        setSessionKey(null);
    }

    /**
     * Built lazily from createHttpClientBuilder without the header or auth interceptors, so it is
     * not the client the Retrofit services use. Once built, the same instance is returned on every
     * later call.
     */
    public static OkHttpClient getHttpClient() {
        if (httpClient != null) {
            return httpClient;
        }

        httpClient = createHttpClientBuilder().build();

        return httpClient;
    }

    /**
     * Does nothing below Android O, where channels do not exist. The id must match the one passed
     * to UploadServiceConfig.initialize in initUploadService so upload notifications land on this
     * channel.
     */
    public static void createNotificationChannel() {
        //Create a Channel on Android Oreo
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The name is the label the system shows in the app's notification settings.
            String name = "Upload channel";
            String id = "upload.channel.service";
            int importance = NotificationManager.IMPORTANCE_HIGH;

            NotificationChannel channel = new NotificationChannel(id, name, importance);

            NotificationManager notificationManager = (NotificationManager) getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }
    }

    public static String getSenderId(Context context) {
        return context.getResources().getString(R.string.gcm_defaultSenderId);
    }

    public static AssisteurRepository getMainRepository() {
        return mainRepository;
    }

    /**
     * Each service URL joins the shared base URL resource with a path, and initRetrofit uses these
     * results as Retrofit base URLs.
     */
    public static String getMainServiceUrl() {
        return SiaciApplication.getInstance().getString(R.string.webservice_base_url) + ContractApi.Companion.getBaseUrl();
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static Context getInstance() {
        return instance;
    }

    public static String getDocsServiceUrl() {
        return SiaciApplication.getInstance().getString(R.string.webservice_base_url) + DocumentApi.Companion.getBaseUrl();
    }

    public static DocsRepository getDocsRepository() {
        return docsRepository;
    }

    public static LoggedUser getLoggedUser() {
        return loggedUser;
    }

    public static String getLoggedUserKey() {
        if (loggedUser != null) {
            return loggedUser.getKey();
        }

        return null;
    }

    public static List<Message> getMessages() {
        // When messages is still null, an empty list is returned. Callers get a new list, so
        // changing it leaves the stored messages as they are.
        if (messages == null) {
            return new ArrayList<>();
        }
        return new ArrayList<>(messages);
    }

    public static ConfigurationData getConfigurationData() {
        return configurationData;
    }

    public static RefundClaim getRefundsData() {
        return refundsData;
    }

    public static void setRefundsData(RefundClaim refundsData) {
        SiaciApplication.refundsData = refundsData;
    }

    /**
     * Returns a fresh builder on each call, so callers can add interceptors without touching the
     * shared client. Timeouts are 35 seconds to connect and 30 seconds for reads and writes.
     */
    public static OkHttpClient.Builder createHttpClientBuilder() {
        OkHttpClient.Builder builder = new OkHttpClient().newBuilder();

        builder.connectTimeout(35, TimeUnit.SECONDS);
        builder.readTimeout(30, TimeUnit.SECONDS);
        builder.writeTimeout(30, TimeUnit.SECONDS);

        // If the TlsSocketFactory cannot be created or applied, the error is only logged and the
        // builder keeps OkHttp's default socket factory.
        try {
            builder.sslSocketFactory(new TlsSocketFactory());
        } catch (Exception e) {
            AppUtils.logError(e);
        }

        return builder;
    }

    public static String getSessionKey() {
        return sessionKey;
    }

    public static String getGpaDocumentUrl() {
        return SiaciApplication.getInstance().getString(R.string.webservice_base_url) + "/apimsh/basedoc/document/codeDoc/GPA";
    }

    public static String getDocumentServiceUrl() {
        return SiaciApplication.getInstance().getString(R.string.webservice_base_url) + RequestApi.Companion.getBaseUrl();
    }

    public static DocumentRepository getDocumentRepository() {
        return documentRepository;
    }

    public static UserServiceUrl getDecomptesUrl() {
        return decomptesUrl;
    }

    public static UserRepository getUserRepository() {
        return userRepository;
    }

    public static ProfileRepository getProfileRepository() {
        return profileRepository;
    }

    public static String getTravelNavigatorUrl() {
        return SiaciApplication.getInstance().getString(R.string.webservice_base_url) + "apimsh/travelnavigator/";
    }

    /**
     * Writes to the same preferences file and key that getRegistrationId reads.
     */
    public static void saveRegistrationId(Context context, String registrationId) {
        final SharedPreferences prefs = getPreferences(context);
        prefs.edit().putString("com.belnonia.siaci.push.registrationid", registrationId).apply();
    }

    /**
     * Returns an empty string and logs a message when nothing has been stored yet, for example on
     * first launch.
     */
    public static String getRegistrationId(Context context) {
        final SharedPreferences prefs = getPreferences(context);
        String registrationId = prefs.getString("com.belnonia.siaci.push.registrationid", "");
        if (registrationId.isEmpty()) {
            Log.i("CareApp", "Registration not found.");
            return "";
        }

        return registrationId;
    }

    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("com.belnonia.siaci.push", Context.MODE_PRIVATE);
    }

    /**
     * Keeps decomptesUrl in step with the user data. A null argument clears it, and data with
     * links copies their decomptes entry. If the data has no links, the earlier URL stays in
     * place.
     */
    public static void setUserData(UserData data) {
        userData = data;

        if (userData != null) {
            Links links = userData.getLinks();
            if (links != null) {
                decomptesUrl = links.getDecomptes();
            }
        } else {
            decomptesUrl = null;
        }
    }

    public static void setMessages(List<Message> messagesList) {
        // A null argument clears the stored list. The stored messages are still rewritten, and
        // their literal backslash-n sequences become the platform line separator.
        messages = messagesList != null ? new ArrayList<>(messagesList) : null;

        if (messages != null) {
            // The list is copied, but the Message objects are the caller's own, so the caller sees
            // the rewritten text too. For example, a stored text "A\nB" with a literal backslash
            // and n comes out as two lines.
            for (Message message : messages) {
                if (message.getSmartPhoneMessageFR() != null) {
                    message.setSmartPhoneMessageFR(
                            message.getSmartPhoneMessageFR().replaceAll("\\\\n", System.getProperty("line.separator"))
                    );
                }
            }
        }
    }

    /**
     * Never returns null. A missing value is replaced by an empty UserData that is kept for later
     * calls; setUserData is not called, so decomptesUrl is left as it is.
     */
    public static UserData getUserData() {
        if (userData == null) {
            userData = new UserData();
        }

        return userData;
    }

    /**
     * Must run after initRetrofit, because every repository takes the services and the mapper it
     * creates. The user and profile repositories share one ApiService and one mapper, and
     * docsService is shared by two repositories.
     */
    private static void initServices() {
        userRepository = new UserRepository(userService, apiModule);
        profileRepository = new ProfileRepository(userService, apiModule);
        documentRepository = new DocumentRepository(documentService);
        docsRepository = new DocsRepository(docsService);
        mainRepository = new AssisteurRepository(mainService, docsService);
    }

    /**
     * All four services share one client and use Gson conversion with RxJava2 call adapters; only
     * the base URL and the interface differ.
     */
    private static void initRetrofit() {
        apiModule = new RestModelMapper();

        OkHttpClient.Builder builder = createHttpClientBuilder();
        // OkHttp runs application interceptors in the order they are added, so the header
        // interceptor sees each request before the auth interceptor.
        builder.addInterceptor(new HeaderInterceptor());
        builder.addInterceptor(new AuthInterceptor());
        builder.readTimeout(30, TimeUnit.SECONDS);
        OkHttpClient client = builder.build();

        userService = new Retrofit.Builder()
                .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl(SiaciApplication.getTravelNavigatorUrl())
                .client(client)
                .build().create(ApiService.class);

        documentService = new Retrofit.Builder()
                .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl(SiaciApplication.getDocumentServiceUrl())
                .client(client)
                .build().create(RequestApi.class);

        docsService = new Retrofit.Builder()
                .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl(SiaciApplication.getDocsServiceUrl())
                .client(client)
                .build().create(DocumentApi.class);

        mainService = new Retrofit.Builder()
                .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl(SiaciApplication.getMainServiceUrl())
                .client(client)
                .build().create(ContractApi.class);
    }

    /**
     * getHttpClient here builds the shared client without the header and auth interceptors, so
     * requests sent through this upload stack do not pass through them.
     */
    private void initUploadService() {
        net.gotev.uploadservice.UploadServiceConfig.initialize(this, "upload.channel.service", false);

        // Route uploads through the shared HTTP client.
        net.gotev.uploadservice.UploadServiceConfig.setHttpStack(new net.gotev.uploadservice.okhttp.OkHttpStack(getHttpClient()));
    }

    public static void setLoggedUser(LoggedUser user) {
        loggedUser = user;
    }

    public static void setConfigurationData(ConfigurationData data) {
        configurationData = data;
    }

    public static void setSessionKey(String key) {
        sessionKey = key;
    }

    public static void setInitialized(boolean initialized) {
        SiaciApplication.initialized = initialized;
    }

    /**
     * instance must be set before the channel and URL getters use it, and initServices needs the
     * services that initRetrofit builds.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        createNotificationChannel();
        initUploadService();
        initRetrofit();
        initServices();
    }

    /**
     * Returning null lets LayoutInflater fall back to its own view creation.
     */
    @Override
    public View onCreateView(String name, Context viewContext, AttributeSet attrs) {
        View view = null;

        try {
            Object obj = viewContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // Only TextView and Button get the android.widget. prefix; every other name is passed
            // unchanged, so it resolves only if fully qualified, as custom views are. A name such
            // as LinearLayout throws ClassNotFoundException, which is logged, skips applyFont and
            // yields null.
            if ("TextView".equals(name) || "Button".equals(name)) {
                if (obj != null) {
                    view = ((LayoutInflater)obj).createView(name, "android.widget.", attrs);
                }
            } else {
                if (obj != null) {
                    view = ((LayoutInflater)obj).createView(name, null, attrs);
                }
            }

            FontStyler.applyFont(view);
        } catch (ClassNotFoundException | InflateException ex) {
            AppUtils.logError(ex);
        }

        return view;
    }

    /**
     * LayoutInflater accepts a factory only once, so this throws IllegalStateException if the
     * inflater already has one.
     */
    public void installLayoutFactory(LayoutInflater inflater) {
        inflater.setFactory(this);
    }
}
