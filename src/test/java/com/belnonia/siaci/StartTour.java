package com.belnonia.siaci;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.provider.MediaStore;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import standin.BiometricPromptStandIn;
import standin.PdfRendererStandIn;
import standin.StandInServer;

/**
 * The start command (see README): launches the manifest's launcher activity against the stand-in server,
 * lets each screen run its course, prints each screen it reaches with its texts, takes the steps given in
 * -Dclicks (separated by ";") one per screen: a text (or an icon's description) to click, "hint=text" to type into a field (a date
 * yyyy-MM-dd, a time HH:mm or a list item through the picker the field opens), "long=text" to long-click, BACK for the back key,
 * ROTATE to turn the device,
 * ALLOW to allow what the screen asks, "file=path" to answer a picker or the camera, "PUSH title|body" for a push message,
 * ALARM for the next alarm, BOOT for the device's start, "NOTIFICATION text" to tap a notification, DOWNLOAD to
 * complete the download handed to DownloadManager, EXPIRE to end the sessions on the server; prints a step on a
 * disabled view (not taken), what the screen's web views were given, the notifications posted and the intents to
 * other apps; and writes a PNG of the last screen to target/screens/last.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = {BiometricPromptStandIn.class, PdfRendererStandIn.class, PdfRendererStandIn.PageStandIn.class})
public class StartTour {

    @Test
    public void start() throws Exception {
        StandInServer server = StandInServer.shared();
        BiometricPromptStandIn.install();
        otherApps();
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity screen = AppDriver.launch(activityOf(launcher), launcher);
        String[] clicks = System.getProperty("clicks", "").isEmpty() ? new String[0] : System.getProperty("clicks").split(";");
        int clicked = 0;
        Deque<Activity> below = new ArrayDeque<>();
        String shown = shown(screen);
        System.out.println(shown);
        List<String> posted = new ArrayList<>();
        while (true) {
            AppDriver.runServices();
            posted = posted(posted);
            Activity next = AppDriver.next(screen, 4);
            if (next != null) {
                // as on a device, the screen left is stopped below the new one (closed if it finished)
                AppDriver.leave(screen);
                if ((next.getIntent().getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) below.clear();
                else if (!screen.isFinishing()) below.push(screen);
                screen = next;
            } else if (screen.isFinishing() && !below.isEmpty()) {
                screen = AppDriver.back(screen, below.pop());
            } else if (clicked < clicks.length) {
                posted = posted(posted);
                String step = clicks[clicked++];
                System.out.println("CLICK  " + step);
                if (step.equals("BACK")) {
                    screen.onBackPressed();
                } else if (step.equals("ROTATE")) {
                    screen = AppDriver.rotate(screen);
                } else if (step.equals("ALLOW")) {
                    AppDriver.allow(screen);
                } else if (step.equals("ALARM")) {
                    AppDriver.alarm();
                } else if (step.equals("DOWNLOAD")) {
                    AppDriver.download();
                } else if (step.equals("EXPIRE")) {
                    server.expireKeys();
                } else if (step.equals("BOOT")) {
                    screen.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(screen.getPackageName()));
                } else if (step.startsWith("PUSH ")) {
                    AppDriver.push(step.substring(5).split("\\|")[0], step.substring(5).split("\\|")[1]);
                } else if (step.startsWith("NOTIFICATION ")) {
                    AppDriver.tapNotification(step.substring(13));
                } else if (step.startsWith("long=")) {
                    AppDriver.longClick(screen, step.substring(5));
                } else if (step.startsWith("file=")) {
                    AppDriver.answer(step.substring(5));
                } else if (step.contains("=")) {
                    AppDriver.type(screen, step.substring(0, step.indexOf('=')), step.substring(step.indexOf('=') + 1));
                } else if (AppDriver.described(screen, step) != null) {
                    if (!AppDriver.clickDescribed(screen, step)) System.out.println("DISABLED " + step);
                } else if (!AppDriver.click(screen, step)) {
                    System.out.println("DISABLED " + step);
                }
                AppDriver.frames(screen, 2);
            } else {
                // the last screen as it stands once it ran its course
                if (!shown(screen).equals(shown)) System.out.println(shown(screen));
                break;
            }
            shown = shown(screen);
            System.out.println(shown);
        }
        View root = AppDriver.dialog() != null ? AppDriver.dialog().getWindow().getDecorView() : screen.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        new File("target/screens").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/screens/last.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("PNG    target/screens/last.png");
    }

    /** The screen's line, and below it a line for what each of its web views was given. */
    private static String shown(Activity screen) {
        StringBuilder lines = new StringBuilder("SCREEN " + AppDriver.screen(screen));
        for (String page : AppDriver.web(screen)) lines.append("\nWEB    ").append(page);
        return lines.toString();
    }

    /** Prints the notifications posted since those seen before; returns those posted now. */
    private static List<String> posted(List<String> before) {
        List<String> now = AppDriver.notifications();
        for (String notification : now) {
            if (!before.contains(notification)) System.out.println("POSTED " + notification);
        }
        return now;
    }

    /**
     * The device's other apps, as a phone has them: one that views, shares, dials, mails, picks a document or
     * takes a picture (started by the app, it is printed and the app stays; a picker waits for file=).
     */
    private static void otherApps() throws IntentFilter.MalformedMimeTypeException {
        ComponentName other = new ComponentName("other.apps", "other.apps.Any");
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(other);
        String[] actions = {Intent.ACTION_VIEW, Intent.ACTION_SEND, Intent.ACTION_DIAL, Intent.ACTION_SENDTO,
                Intent.ACTION_GET_CONTENT, Intent.ACTION_CHOOSER, MediaStore.ACTION_IMAGE_CAPTURE};
        for (int data = 0; data < 3; data++) {
            IntentFilter filter = new IntentFilter();
            for (String action : actions) filter.addAction(action);
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            if (data == 1) filter.addDataType("*/*");
            if (data == 2) for (String scheme : new String[] {"http", "https", "tel", "mailto", "geo", "market", "content", "file"}) filter.addDataScheme(scheme);
            Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(other, filter);
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityOf(Intent intent) throws ClassNotFoundException {
        return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
    }
}
