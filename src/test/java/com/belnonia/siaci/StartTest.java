/*
 * Checks the first launch. It starts the activity named by the launcher intent and asserts it is
 * SplashActivity. It then waits for SelectLanguageActivity to follow and reads the French
 * translation the app wrote under its files folder, checking that it holds the server's store
 * code.
 */
package com.belnonia.siaci;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.belnonia.siaci.activities.SelectLanguageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import standin.StandInServer;

/** The start: a fresh install launched through its launcher intent shows the splash, fetches the translations and opens the language choice. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void freshInstallGoesFromSplashToLanguageChoiceWithTheServerTranslations() throws Exception {
        // Called only for its effect, before anything launches; the returned server is not kept.
        StandInServer.shared();
        // The launcher intent is resolved from the package manager, so the test follows whatever
        // activity the manifest marks as launcher.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        @SuppressWarnings("unchecked")
        Activity splash = AppDriver.launch((Class<? extends Activity>) Class.forName(launcher.getComponent().getClassName()), launcher);
        assertEquals("SplashActivity", splash.getClass().getSimpleName());

        // The second argument bounds how long to wait for the screen the splash starts; null would
        // fail the instanceof check below.
        Activity next = AppDriver.next(splash, 10);
        assertTrue(next instanceof SelectLanguageActivity);
        File french = new File(splash.getFilesDir(), "lang/fr-FR.json");
        assertTrue(french.exists());
        // The file is decoded as UTF-8 and searched for the compact pair with no spaces, so a
        // differently spaced JSON would not match.
        assertTrue(new String(Files.readAllBytes(french.toPath()), "UTF-8").contains("\"code_store\":\"fr\""));
    }
}
