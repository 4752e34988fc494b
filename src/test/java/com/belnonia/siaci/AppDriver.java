package com.belnonia.siaci;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.app.TimePickerDialog;
import android.content.ContentProvider;
import android.content.ContentProviderClient;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.service.notification.StatusBarNotification;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AbsSpinner;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.Security;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Deque;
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
            for (View window : WindowManagerGlobal.getInstance().getWindowViews()) finishPages(window);
            if (condition.getAsBoolean()) return true;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        } while (System.currentTimeMillis() < end);
        return condition.getAsBoolean();
    }

    /** What each web view was given (its last URL, data, data with a base URL) when its page last finished. */
    private static final Map<WebView, Object[]> FINISHED = new WeakHashMap<>();

    /**
     * A device's web view tells its client once the page it was given (loadUrl, loadData, loadDataWithBaseURL, not a
     * javascript: URL, which runs in the page) has loaded; Robolectric's never does: a shown web view's new page
     * finishes here, once, with the URL a device reports.
     */
    private static void finishPages(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof WebView) {
            ShadowWebView web = Shadows.shadowOf((WebView) view);
            Object[] given = {web.getLastLoadedUrl(), web.getLastLoadData(), web.getLastLoadDataWithBaseURL()};
            Object[] finished = FINISHED.put((WebView) view, given);
            if (finished == null) finished = new Object[given.length];
            String url = null;
            if (given[0] != null && given[0] != finished[0] && !web.getLastLoadedUrl().startsWith("javascript:")) {
                url = web.getLastLoadedUrl();
            }
            if (given[1] != null && given[1] != finished[1]) {
                ShadowWebView.LoadData data = web.getLastLoadData();
                url = "data:" + data.mimeType + ("base64".equals(data.encoding) ? ";base64," : ",") + data.data;
            }
            if (given[2] != null && given[2] != finished[2]) {
                url = web.getLastLoadDataWithBaseURL().historyUrl != null ? web.getLastLoadDataWithBaseURL().historyUrl : "about:blank";
            }
            if (url != null && web.getWebViewClient() != null) web.getWebViewClient().onPageFinished((WebView) view, url);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) finishPages(((ViewGroup) view).getChildAt(i));
        }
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

    /** The screens started and not launched yet, oldest first. */
    private static final Deque<ShadowActivity.IntentForResult> STARTED = new ArrayDeque<>();

    /** A new process of the app (each test's): no screen that an earlier one started waits for it. */
    static void reset() {
        STARTED.clear();
        asked = null;
        asking = null;
    }

    /** The screens started for a result, with its request code: only these give one back when they finish. */
    private static final Map<Activity, Integer> FOR_RESULT = new WeakHashMap<>();

    /** The other app's screen (a picker, the camera) started for a result and not answered yet, and who asked. */
    private static ShadowActivity.IntentForResult asked;
    private static Activity asking;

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

    /** The device turned: the screen is made anew from the state it saved, as on a device; returns the new one. */
    public static Activity rotate(Activity screen) {
        ActivityController<?> controller = CONTROLLERS.remove(screen);
        controller.recreate();
        CONTROLLERS.put(controller.get(), controller);
        ShadowLooper.idleMainLooper();
        return controller.get();
    }

    /**
     * The screen on top finished: it is closed and the one below comes back, given the result of the finished
     * one when it had started it for a result.
     */
    public static Activity back(Activity finished, Activity below) {
        leave(finished);
        ActivityController<?> controller = CONTROLLERS.get(below);
        if (controller != null) controller.restart();
        if (FOR_RESULT.remove(finished) != null) {
            Shadows.shadowOf(below).receiveResult(finished.getIntent(), Shadows.shadowOf(finished).getResultCode(),
                    Shadows.shadowOf(finished).getResultIntent());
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

    /**
     * Clicks the shown view described by this text (its content description: an icon button); fails if none;
     * false, and nothing done, when it is disabled.
     */
    public static boolean clickDescribed(Activity activity, String description) {
        View view = described(activity.getWindow().getDecorView(), description);
        if (view == null) throw new AssertionError("no view described \"" + description + "\" on " + screen(activity));
        if (!view.isEnabled()) return false;
        view.performClick();
        ShadowLooper.idleMainLooper();
        return true;
    }

    /** The shown view described by this text (an icon button's content description), or null. */
    public static View described(Activity activity, String description) {
        return described(activity.getWindow().getDecorView(), description);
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
     * Types the text into the shown field with this hint; a field that opens a picker when touched is touched,
     * and the text picked in what it opens: a date (yyyy-MM-dd), a time (HH:mm) or both ("yyyy-MM-dd HH:mm")
     * in the date and time pickers, else the item of the list.
     */
    public static void type(Activity activity, String hint, String text) {
        TextView field = field(activity.getWindow().getDecorView(), hint);
        if (field == null) throw new AssertionError("no field \"" + hint + "\" on " + screen(activity));
        String date = text.matches("\\d{4}-\\d{2}-\\d{2}( \\d{2}:\\d{2})?") ? text.substring(0, 10) : null;
        String time = text.matches("(\\d{4}-\\d{2}-\\d{2} )?\\d{2}:\\d{2}") ? text.substring(text.length() - 5) : null;
        boolean picked = false;
        if (!(field instanceof EditText) || !field.isFocusable() || date != null || time != null) {
            field.requestFocus();
            touch(field);
            if (date != null && dialog() instanceof DatePickerDialog) {
                String[] day = date.split("-");
                ((DatePickerDialog) dialog()).updateDate(Integer.parseInt(day[0]), Integer.parseInt(day[1]) - 1, Integer.parseInt(day[2]));
                ((DatePickerDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                ShadowLooper.idleMainLooper();
                picked = true;
            }
            if (time != null && dialog() instanceof TimePickerDialog) {
                String[] hour = time.split(":");
                ((TimePickerDialog) dialog()).updateTime(Integer.parseInt(hour[0]), Integer.parseInt(hour[1]));
                ((TimePickerDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                picked = true;
            }
            if (date == null && time == null && top(activity) != activity.getWindow().getDecorView()) {
                click(activity, text);
                picked = true;
            }
        }
        if (!picked && field instanceof EditText) field.setText(text);
        ShadowLooper.idleMainLooper();
    }

    private static TextView field(View view, String hint) {
        if (!view.isShown()) return null;
        // a required field's hint ends with " *"
        if (view instanceof TextView && ((TextView) view).getHint() != null
                && hint.equalsIgnoreCase(((TextView) view).getHint().toString().replaceAll("\\s*\\*?\\s*$", ""))) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = field(((ViewGroup) view).getChildAt(i), hint);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Touches the view in its middle as a finger does: down, then up. */
    private static void touch(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, view.getWidth() / 2f, view.getHeight() / 2f, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, view.getWidth() / 2f, view.getHeight() / 2f, 0));
        ShadowLooper.idleMainLooper();
    }

    /** Waits for the screen that this one starts and launches it; null if none came. */
    public static Activity next(Activity from, double seconds) {
        if (STARTED.isEmpty() && !waitUntil(() -> Shadows.shadowOf(from).peekNextStartedActivity() != null, seconds)) return null;
        // the screens started since, oldest first (Robolectric hands the newest first): a stack started at once
        // (a notification's) comes up in its order
        while (Shadows.shadowOf(from).peekNextStartedActivity() != null) {
            Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
            ShadowActivity.IntentForResult started;
            do started = Shadows.shadowOf(from).getNextStartedActivityForResult(); while (started != null && started.intent != intent);
            // a permission request is the system's dialog, shown by screen() and answered by allow()
            if (!"android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction())) {
                STARTED.addFirst(started != null ? started : new ShadowActivity.IntentForResult(intent, -1));
            }
        }
        if (STARTED.isEmpty()) return null;
        ShadowActivity.IntentForResult started = STARTED.pollFirst();
        Intent intent = started.intent;
        if (intent.getComponent() == null || !intent.getComponent().getPackageName().equals(from.getPackageName())) {
            // another app's screen: the app stays; a picker or the camera waits for its answer (answer)
            System.out.println("INTENT " + intent.getAction() + " " + intent.getData() + " " + intent.getType());
            if (started.requestCode >= 0) {
                asked = started;
                asking = from;
            }
            return null;
        }
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            Activity next = launch(screen, intent);
            if (started.requestCode >= 0) FOR_RESULT.put(next, started.requestCode);
            return next;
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
        View top = top(activity);
        View found = find(top, text);
        // as a person scrolls the lists and pages down, then up, to the text
        for (int direction : new int[] {1, -1}) {
            for (int i = 0; found == null && i < 50 && scroll(top, direction); i++) {
                ShadowLooper.idleMainLooper();
                found = find(top, text);
            }
        }
        return found;
    }

    /** Scrolls the first shown view that can still scroll this way by half its height; false if none can. */
    private static boolean scroll(View view, int direction) {
        if (!view.isShown()) return false;
        if (view.canScrollVertically(direction)) {
            if (view instanceof AbsListView) ((AbsListView) view).scrollListBy(direction * view.getHeight() / 2);
            else view.scrollBy(0, direction * view.getHeight() / 2);
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (scroll(((ViewGroup) view).getChildAt(i), direction)) return true;
            }
        }
        return false;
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
     * popup, as the list's item; a label beside a switch without text, as a finger taps that switch); fails if
     * there is none; false, and nothing done, when what it would click is disabled (a finger's tap does nothing there).
     */
    public static boolean click(Activity activity, String text) {
        View view = find(activity, text);
        if (view == null) throw new AssertionError("no \"" + text + "\" on " + screen(activity));
        View toggle = view.isClickable() || !(view.getParent() instanceof ViewGroup) ? null : toggle((ViewGroup) view.getParent());
        while (!view.isClickable() && view.getParent() instanceof View && !isRow(view)) view = (View) view.getParent();
        if (!(toggle != null ? toggle : view).isEnabled()) return false;
        if (toggle != null) {
            touch(toggle);
        } else if (!view.isClickable() && isRow(view)) {
            AdapterView<?> list = (AdapterView<?>) view.getParent();
            int position = list.getPositionForView(view);
            list.performItemClick(view, position, list.getItemIdAtPosition(position));
        } else {
            view.performClick();
        }
        ShadowLooper.idleMainLooper();
        return true;
    }

    private static boolean isSwitch(View view) {
        return (view instanceof Switch || view instanceof SwitchCompat) && ((CompoundButton) view).getText().length() == 0;
    }

    /** The switch without text of this row, if it has one. */
    private static View toggle(ViewGroup row) {
        for (int i = 0; i < row.getChildCount(); i++) {
            if (isSwitch(row.getChildAt(i))) return row.getChildAt(i);
        }
        return null;
    }

    /** Long-clicks the shown view with this text (or the nearest long-clickable parent, or its list's row); fails if none. */
    public static void longClick(Activity activity, String text) {
        View view = find(activity, text);
        if (view == null) throw new AssertionError("no \"" + text + "\" on " + screen(activity));
        while (!view.isLongClickable() && view.getParent() instanceof View && !isRow(view)) view = (View) view.getParent();
        if (!view.isLongClickable() && isRow(view) && ((AdapterView<?>) view.getParent()).getOnItemLongClickListener() != null) {
            AdapterView<?> list = (AdapterView<?>) view.getParent();
            int position = list.getPositionForView(view);
            list.getOnItemLongClickListener().onItemLongClick(list, view, position, list.getItemIdAtPosition(position));
        } else {
            view.performLongClick();
        }
        ShadowLooper.idleMainLooper();
    }

    /** Answers the permission request of the screen as the person taps Allow: granted, handed to its callback. */
    public static void allow(Activity activity) {
        ShadowActivity.PermissionsRequest request = Shadows.shadowOf(activity).getLastRequestedPermission();
        if (request == null || request == answered) throw new AssertionError("no permission asked on " + screen(activity));
        answered = request;
        Shadows.shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[request.requestedPermissions.length]);
        ShadowLooper.idleMainLooper();
    }

    private static ShadowActivity.PermissionsRequest answered;

    /**
     * Answers the other app started for a result (a picker, the camera) with this file, as the system does: the
     * camera's picture written where the app asked, else a content URI of the document; the screen that asked
     * was stopped meanwhile.
     */
    public static void answer(String path) throws IOException {
        if (asked == null) throw new AssertionError("no picker or camera open");
        Intent data = null;
        Uri output = asked.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        if (output != null) {
            try (OutputStream out = asking.getContentResolver().openOutputStream(output)) {
                Files.copy(Paths.get(path), out);
            }
        } else {
            Documents.dir = new File(path).getAbsoluteFile().getParentFile();
            ContentProviderClient documents = asking.getContentResolver().acquireContentProviderClient(Documents.AUTHORITY);
            if (documents == null) Robolectric.setupContentProvider(Documents.class, Documents.AUTHORITY);
            else documents.close();
            data = new Intent().setData(Uri.parse("content://" + Documents.AUTHORITY + "/" + new File(path).getName()));
        }
        ActivityController<?> controller = CONTROLLERS.get(asking);
        controller.pause().stop();
        Shadows.shadowOf(asking).receiveResult(asked.intent, Activity.RESULT_OK, data);
        controller.restart().resume();
        asked = null;
    }

    /** Stands in for the document provider behind the system's file picker: the files of a folder. */
    public static class Documents extends ContentProvider {
        public static final String AUTHORITY = "documents";
        public static File dir;

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) {
            String name = uri.getLastPathSegment();
            return name.endsWith(".pdf") ? "application/pdf" : name.endsWith(".png") ? "image/png" : name.matches(".*\\.jpe?g") ? "image/jpeg" : "text/plain";
        }
        @Override public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            return ParcelFileDescriptor.open(new File(dir, uri.getLastPathSegment()), ParcelFileDescriptor.MODE_READ_ONLY);
        }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /** Runs the services the app started, as the system does (the messaging service, the appointment alarm's). */
    public static void runServices() throws ClassNotFoundException {
        Context app = RuntimeEnvironment.getApplication();
        for (Intent intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService(); intent != null;
                intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) {
            String name = intent.getComponent() != null ? intent.getComponent().getClassName()
                    : app.getPackageManager().resolveService(intent, 0).serviceInfo.name;
            @SuppressWarnings("unchecked")
            Class<? extends Service> service = (Class<? extends Service>) Class.forName(name);
            Robolectric.buildService(service, intent).create().startCommand(0, ++started);
        }
        ShadowLooper.idleMainLooper();
    }

    private static int started;

    /** The system delivers a push message (on the server's channel "push") to the app's messaging service. */
    public static void push(String title, String body) throws ClassNotFoundException {
        Context app = RuntimeEnvironment.getApplication();
        app.startService(new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName())
                .putExtra("gcm.n.title", title).putExtra("gcm.n.body", body).putExtra("gcm.n.android_channel_id", "push"));
        runServices();
    }

    /** The clock reaches the next alarm set with AlarmManager: it is delivered, and the services it starts run. */
    public static void alarm() throws ClassNotFoundException {
        ShadowAlarmManager alarms = Shadows.shadowOf(RuntimeEnvironment.getApplication().getSystemService(AlarmManager.class));
        ShadowAlarmManager.ScheduledAlarm next = alarms.peekNextScheduledAlarm();
        if (next == null) throw new AssertionError("no alarm set");
        if (next.getTriggerAtMs() > System.currentTimeMillis()) ShadowSystemClock.advanceBy(Duration.ofMillis(next.getTriggerAtMs() - System.currentTimeMillis()));
        alarms.fireAlarm(next);
        ShadowLooper.idleMainLooper();
        runServices();
    }

    /**
     * The system completes the first download handed to DownloadManager and not completed yet, as it does: the
     * request's URI fetched with its headers into the app's cache under its title, its status set, and
     * ACTION_DOWNLOAD_COMPLETE sent; returns the file.
     */
    public static File download() throws IOException {
        Context app = RuntimeEnvironment.getApplication();
        ShadowDownloadManager downloads = Shadows.shadowOf(app.getSystemService(DownloadManager.class));
        for (long id = 0; id < downloads.getRequestCount(); id++) {
            DownloadManager.Request request = downloads.getRequest(id);
            int status = Shadows.shadowOf(request).getStatus();
            if (status == DownloadManager.STATUS_SUCCESSFUL || status == DownloadManager.STATUS_FAILED) continue;
            File saved = new File(app.getCacheDir(), Shadows.shadowOf(request).getTitle().toString());
            Request.Builder get = new Request.Builder().url(Shadows.shadowOf(request).getUri().toString());
            Shadows.shadowOf(request).getRequestHeaders().forEach(h -> get.header(h.first, h.second));
            try (Response response = new OkHttpClient().newCall(get.build()).execute()) {
                if (response.isSuccessful()) Files.write(saved.toPath(), response.body().bytes());
                Shadows.shadowOf(request).setStatus(response.isSuccessful() ? DownloadManager.STATUS_SUCCESSFUL : DownloadManager.STATUS_FAILED);
            }
            request.setDestinationUri(Uri.fromFile(saved));
            app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
            ShadowLooper.idleMainLooper();
            return saved;
        }
        throw new AssertionError("no download pending");
    }

    /** The texts of the notifications posted, one line each. */
    public static List<String> notifications() {
        List<String> lines = new ArrayList<>();
        for (Notification notification : Shadows.shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class)).getAllNotifications()) {
            lines.add(String.join(" | ", texts(notification)));
        }
        return lines;
    }

    private static List<String> texts(Notification notification) {
        List<String> texts = new ArrayList<>();
        for (String key : new String[] {Notification.EXTRA_TITLE, Notification.EXTRA_TEXT}) {
            if (notification.extras.getCharSequence(key) != null) texts.add(notification.extras.getCharSequence(key).toString());
        }
        if (notification.contentView != null) {
            collect(notification.contentView.apply(RuntimeEnvironment.getApplication(), null), texts);
        }
        return texts;
    }

    /** Taps the posted notification that shows this text: its intent is sent and it goes, as the system does. */
    public static void tapNotification(String text) throws PendingIntent.CanceledException {
        NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        for (StatusBarNotification posted : manager.getActiveNotifications()) {
            if (texts(posted.getNotification()).stream().anyMatch(t -> t.contains(text))) {
                posted.getNotification().contentIntent.send();
                if ((posted.getNotification().flags & Notification.FLAG_AUTO_CANCEL) != 0) manager.cancel(posted.getTag(), posted.getId());
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError("no notification \"" + text + "\" in " + notifications());
    }

    private static boolean isRow(View view) {
        return view.getParent() instanceof AdapterView && !(view.getParent() instanceof AbsSpinner);
    }

    /** The screen's name and texts, one line. */
    public static String screen(Activity activity) {
        ShadowActivity.PermissionsRequest request = Shadows.shadowOf(activity).getLastRequestedPermission();
        return activity.getClass().getSimpleName() + (dialog() != null ? " [dialog]" : "")
                + (request != null && request != answered ? " [asks " + String.join(", ", request.requestedPermissions) + "]" : "") + " " + texts(activity)
                + switches(activity);
    }

    /**
     * What the shown web views were given, as Robolectric records it: the page's text without its tags (shortened)
     * for loadData (base64 decoded) or loadDataWithBaseURL, else the URL of loadUrl; one line each.
     */
    public static List<String> web(Activity activity) {
        List<String> pages = new ArrayList<>();
        web(activity.getWindow().getDecorView(), pages);
        return pages;
    }

    private static void web(View view, List<String> pages) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof WebView) {
            ShadowWebView web = Shadows.shadowOf((WebView) view);
            String html = null;
            if (web.getLastLoadDataWithBaseURL() != null) {
                html = web.getLastLoadDataWithBaseURL().data;
            } else if (web.getLastLoadData() != null) {
                html = !"base64".equals(web.getLastLoadData().encoding) ? web.getLastLoadData().data
                        : new String(Base64.getMimeDecoder().decode(web.getLastLoadData().data), StandardCharsets.UTF_8);
            }
            if (html != null) {
                String text = html.replaceAll("(?s)<(style|script)\\b.*?</\\1>|<[^>]*>", " ").replaceAll("\\s+", " ").trim();
                pages.add(text.length() > 300 ? text.substring(0, 300) + "…" : text);
            } else if (web.getLastLoadedUrl() != null) {
                pages.add(web.getLastLoadedUrl());
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) web(((ViewGroup) view).getChildAt(i), pages);
        }
    }

    /** The states of the shown switches without text, as " [switches on, off]"; "" if none. */
    private static String switches(Activity activity) {
        List<String> states = new ArrayList<>();
        switches(top(activity), states);
        return states.isEmpty() ? "" : " [switches " + String.join(", ", states) + "]";
    }

    private static void switches(View view, List<String> states) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (isSwitch(view)) {
            states.add(((CompoundButton) view).isChecked() ? "on" : "off");
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) switches(((ViewGroup) view).getChildAt(i), states);
        }
    }
}
