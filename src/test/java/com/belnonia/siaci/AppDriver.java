package com.belnonia.siaci;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.AbsSpinner;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belnonia.siaci.activities.AuthenticationActivity;
import com.belnonia.siaci.activities.UserInfoActivity;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.security.Security;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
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

    /**
     * The login screen as the start leaves it (a language chosen, the legals accepted, the translations loaded),
     * on a device with its key store, for tests that log in through the screens.
     */
    public static ActivityController<AuthenticationActivity> loginScreen() {
        Context app = RuntimeEnvironment.getApplication();
        if (app.getSharedPreferences("siaci_preferences", Context.MODE_PRIVATE).getString("language", "").isEmpty()) {
            app.getSharedPreferences("siaci_preferences", Context.MODE_PRIVATE).edit()
                    .putString("language", "en").putBoolean("legals_accepted", true).commit();
        }
        ResponseParser translations = new ResponseParser(app);
        if (!translations.hasTranslations()) translations.loadBundledLanguages();
        translations.loadLocalTranslations();
        if (Security.getProvider(standin.AndroidKeyStoreStandIn.NAME) == null) standin.AndroidKeyStoreStandIn.install();
        ActivityController<AuthenticationActivity> controller = Robolectric.buildActivity(AuthenticationActivity.class).setup();
        CONTROLLERS.put(controller.get(), controller);
        ShadowLooper.idleMainLooper();
        return controller;
    }

    /**
     * Logs in through the login screen as a member would: closes the privacy notice if it shows, types the login
     * and password and sends them, confirms the personal data when the app asks for it first (UserInfoActivity in
     * confirm mode), and returns the screen the login leads to (Home, or the blocked screen), launched; null if the
     * login screen stayed (a wrong password, a birth date asked).
     */
    public static Activity login(String login, String password) {
        AuthenticationActivity screen = loginScreen().get();
        if (dialog() != null && dialog().findViewById(R.id.btn_login) != null) dialog().findViewById(R.id.btn_login).performClick();
        ((EditText) screen.findViewById(R.id.etIdentifiant)).setText(login);
        ((EditText) screen.findViewById(R.id.etMotDePasse)).setText(password);
        screen.findViewById(R.id.btnValiderConnexion).performClick();
        Activity next = next(screen, 20);
        if (next instanceof UserInfoActivity) {
            leave(screen);
            Activity confirm = next;
            waitUntil(() -> dialog() == null, 10);
            confirm.findViewById(R.id.button_valid).performClick();
            waitUntil(() -> dialog() != null && dialog().findViewById(R.id.dialog_close_button) != null, 20);
            dialog().findViewById(R.id.dialog_close_button).performClick();
            back(confirm, screen);
            next = next(screen, 20);
        }
        if (next != null) leave(screen);
        return next;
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
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        T activity = controller.get();
        CONTROLLERS.put(activity, controller);
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** The lifecycles of the screens launched here, for leaving and coming back to them as a device does. */
    private static final Map<Activity, ActivityController<?>> CONTROLLERS = new WeakHashMap<>();

    /** Another screen came on top of this one: it is stopped (its dialogs hidden), or closed when it finished. */
    public static void leave(Activity screen) {
        ActivityController<?> controller = CONTROLLERS.get(screen);
        if (controller == null) return;
        if (screen.isFinishing()) {
            controller.pause().stop().destroy();
            CONTROLLERS.remove(screen);
        } else {
            controller.pause().stop();
        }
        ShadowLooper.idleMainLooper();
    }

    /**
     * The screen on top finished: it is closed and the one below comes back, given the result of the finished
     * one when it had started it for a result.
     */
    public static Activity back(Activity finished, Activity below) {
        leave(finished);
        ActivityController<?> controller = CONTROLLERS.get(below);
        if (controller != null) controller.restart();
        try {
            Shadows.shadowOf(below).receiveResult(finished.getIntent(), Shadows.shadowOf(finished).getResultCode(),
                    Shadows.shadowOf(finished).getResultIntent());
        } catch (RuntimeException notStartedForResult) {
            // started with startActivity: no result to give
        }
        if (controller != null) controller.resume();
        ShadowLooper.idleMainLooper();
        return below;
    }

    /**
     * Runs the main looper for about the given seconds, drawing the screen as a device does at each frame
     * (Robolectric draws nothing by itself: what moves in draw, as a drawer's slide, needs it).
     */
    public static void frames(Activity activity, double seconds) {
        View root = activity.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < seconds * 20; i++) {
            settle(0.05);
            root.draw(canvas);
        }
    }

    /** Clicks the shown view described by this text (its content description: an icon button); fails if none. */
    public static void clickDescribed(Activity activity, String description) {
        View view = described(activity.getWindow().getDecorView(), description);
        if (view == null) throw new AssertionError("no view described \"" + description + "\" on " + screen(activity));
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    private static View described(View view, String description) {
        if (!view.isShown()) return null;
        if (view.getContentDescription() != null && description.equalsIgnoreCase(view.getContentDescription().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = described(((ViewGroup) view).getChildAt(i), description);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Types the text into the shown field with this hint; a date (yyyy-MM-dd) goes into a date field through
     * the date picker the field opens when touched.
     */
    public static void type(Activity activity, String hint, String text) {
        EditText field = field(activity.getWindow().getDecorView(), hint);
        if (field == null) throw new AssertionError("no field \"" + hint + "\" on " + screen(activity));
        if (text.matches("\\d{4}-\\d{2}-\\d{2}")) {
            field.requestFocus();
            field.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
            ShadowLooper.idleMainLooper();
            if (dialog() instanceof DatePickerDialog) {
                String[] date = text.split("-");
                ((DatePickerDialog) dialog()).updateDate(Integer.parseInt(date[0]), Integer.parseInt(date[1]) - 1, Integer.parseInt(date[2]));
                ((DatePickerDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        field.setText(text);
        ShadowLooper.idleMainLooper();
    }

    private static EditText field(View view, String hint) {
        if (!view.isShown()) return null;
        if (view instanceof EditText && ((EditText) view).getHint() != null && hint.equalsIgnoreCase(((EditText) view).getHint().toString().trim())) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = field(((ViewGroup) view).getChildAt(i), hint);
                if (found != null) return found;
            }
        }
        return null;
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

    /** The window on top: a showing popup (a spinner's list), else the dialog, else the screen. */
    private static View top(Activity activity) {
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        View last = windows.isEmpty() ? null : windows.get(windows.size() - 1);
        if (last != null && last.getClass().getName().startsWith(PopupWindow.class.getName()) && last.isShown()) return last;
        Dialog dialog = dialog();
        return dialog != null ? dialog.getWindow().getDecorView() : activity.getWindow().getDecorView();
    }

    /** The texts shown: those of the popup or dialog on top when one is showing, else the screen's. */
    public static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(top(activity), texts);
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

    /** The shown view whose text is the given one, in the popup or dialog on top or else the screen. */
    public static View find(Activity activity, String text) {
        return find(top(activity), text);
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

    /**
     * Clicks the shown view with this text (or the nearest clickable parent; a row of a list, as of a spinner's
     * popup, as the list's item); fails if there is none.
     */
    public static void click(Activity activity, String text) {
        View view = find(activity, text);
        if (view == null) throw new AssertionError("no \"" + text + "\" on " + screen(activity));
        while (!view.isClickable() && view.getParent() instanceof View && !isRow(view)) view = (View) view.getParent();
        if (!view.isClickable() && isRow(view)) {
            AdapterView<?> list = (AdapterView<?>) view.getParent();
            int position = list.getPositionForView(view);
            list.performItemClick(view, position, list.getItemIdAtPosition(position));
        } else {
            view.performClick();
        }
        ShadowLooper.idleMainLooper();
    }

    private static boolean isRow(View view) {
        return view.getParent() instanceof AdapterView && !(view.getParent() instanceof AbsSpinner);
    }

    /** The screen's name and texts, one line. */
    public static String screen(Activity activity) {
        return activity.getClass().getSimpleName() + (dialog() != null ? " [dialog]" : "") + " " + texts(activity);
    }
}
