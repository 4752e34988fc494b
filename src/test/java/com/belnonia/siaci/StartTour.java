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

import standin.StandInServer;

/**
 * The start command (see README): launches the manifest's launcher activity against the stand-in server,
 * lets each screen run its course, prints each screen it reaches with its texts, clicks the texts given in
 * -Dclicks (separated by ";") one per screen, and writes a PNG of the last screen to target/screens/last.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartTour {

    @Test
    public void start() throws Exception {
        StandInServer.shared();
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity screen = AppDriver.launch(activityOf(launcher), launcher);
        String[] clicks = System.getProperty("clicks", "").isEmpty() ? new String[0] : System.getProperty("clicks").split(";");
        int clicked = 0;
        System.out.println("SCREEN " + AppDriver.screen(screen));
        while (true) {
            Activity next = AppDriver.next(screen, 4);
            if (next != null) {
                screen = next;
            } else if (clicked < clicks.length) {
                System.out.println("CLICK  " + clicks[clicked]);
                AppDriver.click(screen, clicks[clicked++]);
                AppDriver.settle(2);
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
