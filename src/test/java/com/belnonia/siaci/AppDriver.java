package com.belnonia.siaci;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belnonia.siaci.model.webservices.LoggedUser;
import com.belnonia.siaci.model.webservices.UserData;
import com.belnonia.siaci.services.ResponseParser;
import com.belnonia.siaci.util.LanguageManager;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Drives the app under Robolectric as a person would: launches screens, follows the screens they start,
 * reads the texts shown and clicks on them, while the main looper runs and background calls (to the
 * stand-in server) finish on their own threads.
 */
public final class AppDriver {

    private AppDriver() {
    }

    /**
     * A logged-in session as the login screen leaves it (logged user, password as session key, user data,
     * the member's language), fetched from the stand-in server, for tests that start behind the login.
     */
    public static UserData session(String login, String password) throws IOException {
        String base = standin.StandInServer.BASE + "rest/?module=rest&controller=";
        LoggedUser user = get(base + "auth&action=post&login=" + login + "&password=" + password, null, LoggedUser.class);
        UserData data = get(base + "model&ressource=Data-Adherent", user.getKey(), UserData.class);
        ResponseParser translations = new ResponseParser(RuntimeEnvironment.getApplication());
        if (!translations.hasTranslations()) translations.loadBundledLanguages();
        translations.loadLocalTranslations();
        SiaciApplication.setLoggedUser(user);
        SiaciApplication.setInitialized(true);
        SiaciApplication.setSessionKey(password);
        LanguageManager.selectLanguage(data.getDefaultLanguage(), data.getLanguages(), true);
        SiaciApplication.setUserData(data);
        return data;
    }

    private static <T> T get(String url, String key, Class<T> type) throws IOException {
        Request.Builder request = new Request.Builder().url(url);
        if (key != null) request.header("X-ApiKey", key);
        try (Response response = new OkHttpClient().newCall(request.build()).execute()) {
            ObjectMapper mapper = new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            return mapper.treeToValue(mapper.readTree(response.body().string()).get("response"), type);
        }
    }

    /** Runs the main looper (its clock included) for about the given seconds. */
    public static void settle(double seconds) {
        waitUntil(() -> false, seconds);
    }

    /** Runs the main looper until the condition holds; false when the time ran out first. */
    public static boolean waitUntil(BooleanSupplier condition, double seconds) {
        long end = System.currentTimeMillis() + (long) (seconds * 1000);
        do {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            if (condition.getAsBoolean()) return true;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        } while (System.currentTimeMillis() < end);
        return condition.getAsBoolean();
    }

    public static <T extends Activity> T launch(Class<T> screen) {
        return launch(screen, null);
    }

    public static <T extends Activity> T launch(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** Waits for the screen that this one starts and launches it; null if none came. */
    public static Activity next(Activity from, double seconds) {
        if (!waitUntil(() -> Shadows.shadowOf(from).peekNextStartedActivity() != null, seconds)) return null;
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return launch(screen, intent);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The dialog on top, if one is showing. */
    public static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** The texts shown: those of the dialog on top when one is showing, else the screen's. */
    public static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        Dialog dialog = dialog();
        collect(dialog != null ? dialog.getWindow().getDecorView() : activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), texts);
        }
    }

    /** The shown view whose text is the given one, in the dialog on top or else the screen. */
    public static View find(Activity activity, String text) {
        Dialog dialog = dialog();
        return find(dialog != null ? dialog.getWindow().getDecorView() : activity.getWindow().getDecorView(), text);
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && text.equalsIgnoreCase(((TextView) view).getText().toString().trim())) return view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Clicks the shown view with this text (or the nearest clickable parent); fails if there is none. */
    public static void click(Activity activity, String text) {
        View view = find(activity, text);
        if (view == null) throw new AssertionError("no \"" + text + "\" on " + screen(activity));
        while (!view.isClickable() && view.getParent() instanceof View) view = (View) view.getParent();
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The screen's name and texts, one line. */
    public static String screen(Activity activity) {
        return activity.getClass().getSimpleName() + (dialog() != null ? " [dialog]" : "") + " " + texts(activity);
    }
}
