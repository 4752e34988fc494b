package com.belnonia.siaci;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayDeque;
import java.util.Deque;

import standin.BiometricPromptStandIn;
import standin.StandInServer;

/**
 * The start command (see README): launches the manifest's launcher activity against the stand-in server,
 * lets each screen run its course, prints each screen it reaches with its texts, takes the steps given in
 * -Dclicks (separated by ";") one per screen: a text (or an icon's description) to click, "hint=text" to type into a field (a date
 * yyyy-MM-dd through its date picker), BACK for the back key; and writes a PNG of the last screen to
 * target/screens/last.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = BiometricPromptStandIn.class)
public class StartTour {

    @Test
    public void start() throws Exception {
        StandInServer.shared();
        BiometricPromptStandIn.install();
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity screen = AppDriver.launch(activityOf(launcher), launcher);
        String[] clicks = System.getProperty("clicks", "").isEmpty() ? new String[0] : System.getProperty("clicks").split(";");
        int clicked = 0;
        Deque<Activity> below = new ArrayDeque<>();
        System.out.println("SCREEN " + AppDriver.screen(screen));
        while (true) {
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
                String step = clicks[clicked++];
                System.out.println("CLICK  " + step);
                if (step.equals("BACK")) {
                    screen.onBackPressed();
                } else if (step.contains("=")) {
                    AppDriver.type(screen, step.substring(0, step.indexOf('=')), step.substring(step.indexOf('=') + 1));
                } else if (AppDriver.find(screen, step) == null) {
                    AppDriver.clickDescribed(screen, step);
                } else {
                    AppDriver.click(screen, step);
                }
                AppDriver.frames(screen, 2);
            } else {
                break;
            }
            System.out.println("SCREEN " + AppDriver.screen(screen));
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

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityOf(Intent intent) throws ClassNotFoundException {
        return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
    }
}
