/*
 * Drives the first launch under Robolectric. The splash hands over to the language picker, and the
 * chosen language is written to the app's shared preferences. The accepted terms are written there
 * too, and a later launch then goes straight to the login screen. Each test reads or seeds the
 * preferences instance that setUp opens, so a test can skip screens by writing the flags itself.
 * The other tests check two things: translation files are replaced only when the stored
 * translation version is older, and a newer store version holds the splash behind an update dialog
 * unless the device is offline.
 */
package com.belnonia.siaci.firstrun;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.belnonia.siaci.AppDriver;
import com.belnonia.siaci.R;
import com.belnonia.siaci.activities.AuthenticationActivity;
import com.belnonia.siaci.activities.HomeActivity;
import com.belnonia.siaci.activities.LegalsActivity;
import com.belnonia.siaci.activities.SelectLanguageActivity;
import com.belnonia.siaci.activities.SplashActivity;
import com.belnonia.siaci.services.ResponseParser;
import com.belnonia.siaci.util.LanguageManager;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import standin.StandInServer;

/** First run: splash, language choice and legal terms up to the login screen. */
@RunWith(RobolectricTestRunner.class)
public class FirstRunTest {

    /**
     * Preferences file the assertions read the chosen language and the terms flag from; writing
     * PrefVersionTranslation or legals_accepted here before a launch decides which path the splash
     * takes.
     */
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        StandInServer.shared();
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("siaci_preferences", Context.MODE_PRIVATE);
    }

    /** The remote config's version_app_prod_android newer than the app's 2.5.3. */
    @Implements(FirebaseRemoteConfig.class)
    public static class NewerStoreVersion {
        /**
         * Answers 2.6.0 for every key read through getString, so the version the splash compares
         * against the app's 2.5.3 is always newer.
         */
        @Implementation
        protected String getString(String key) {
            return "2.6.0";
        }
    }

    /**
     * Launches the splash and returns the screen it opens next; called again within a test to see
     * where the preferences written so far lead a new start.
     */
    private static Activity start() {
        return AppDriver.next(AppDriver.launch(SplashActivity.class), 10);
    }

    @Test
    public void freshInstallPicksFrenchAcceptsTheTermsInFrenchAndNextStartOpensTheLogin() {
        Activity choice = start();
        // Without a qualifier the device is English, so the picker names the phone's language and
        // shows an English confirm button.
        assertEquals(asList("Language of your phone: English", "Français", "Confirm"), AppDriver.texts(choice));
        AppDriver.click(choice, "Français");
        // The first tap opens the list of languages; the second tap on Français picks it from that
        // list.
        assertEquals(asList("Français", "English"), AppDriver.texts(choice));
        AppDriver.click(choice, "Français");
        // Once picked, the screen is already in French and asks to confirm or cancel.
        assertEquals(asList("Langue choisie : Français", "Valider", "Annuler"), AppDriver.texts(choice));
        AppDriver.click(choice, "Valider");
        assertEquals("fr", prefs.getString("language", ""));

        Activity legals = AppDriver.next(choice, 5);
        assertEquals(asList("Conditions générales",
                "En utilisant cette application, vous acceptez ses conditions générales d'utilisation.", "J'accepte"),
                AppDriver.texts(legals));
        AppDriver.click(legals, "J'accepte");
        assertTrue(prefs.getBoolean("legals_accepted", false));
        assertTrue(AppDriver.next(legals, 5) instanceof AuthenticationActivity);

        // With both the language and legals_accepted stored, a new start skips both screens.
        assertTrue(start() instanceof AuthenticationActivity);
    }

    @Test
    public void aMemberOpensTheTermsFromTheMenuWithoutAcceptingThemAgain() throws Exception {
        // Seeding the flag means the terms appear here only as a menu entry; the assertion below
        // expects a title and the text but no accept button.
        prefs.edit().putBoolean("legals_accepted", true).commit();
        AppDriver.session("demo", "secret");
        Activity home = AppDriver.launch(HomeActivity.class);
        // as the menu button does, without its animation (Robolectric does not draw the frames it needs)
        ((DrawerLayout) home.findViewById(R.id.activity_main_drawer_layout)).openDrawer(GravityCompat.START, false);
        AppDriver.settle(1);
        // The terms entry is reached under the account entry, so that one is clicked first.
        AppDriver.click(home, LanguageManager.translate("MY_ACCOUNT"));
        AppDriver.click(home, LanguageManager.translate("NAVIGATION_BUTTON_TERMS_AND_CONDITIONS"));
        Activity terms = AppDriver.next(home, 5);
        assertTrue(terms instanceof LegalsActivity);
        assertEquals(asList(LanguageManager.translate("NAVIGATION_BUTTON_TERMS_AND_CONDITIONS"),
                LanguageManager.translate("LEGALS_TEXT")), AppDriver.texts(terms));
    }

    @Test
    @Config(qualifiers = "fr")
    public void aFrenchDeviceIsOfferedFrenchAndALanguagePickedAgainAfterCancelIsConfirmedAgain() {
        Activity choice = start();
        // Two rounds check that after Annuler the screen returns to the device-language prompt and
        // a second pick brings the same confirmation.
        for (int pick = 0; pick < 2; pick++) {
            // With the fr qualifier the prompt and buttons are French before any choice.
            assertEquals(asList("Langue de votre téléphone : Français", "Français", "Valider"), AppDriver.texts(choice));
            AppDriver.click(choice, "Français");
            AppDriver.click(choice, "Français");
            assertEquals("Langue choisie : Français", AppDriver.texts(choice).get(0));
            AppDriver.click(choice, "Annuler");
        }
        AppDriver.click(choice, "Valider");
        assertEquals("fr", prefs.getString("language", ""));
        assertTrue(AppDriver.next(choice, 5) instanceof LegalsActivity);
    }

    @Test
    public void translationsAreDownloadedOnlyWhenTheServerVersionIsNewerThanTheStoredOne() throws Exception {
        ResponseParser translations = new ResponseParser(RuntimeEnvironment.getApplication());
        // Installs the bundled language files under files/lang so the French one can be edited
        // below.
        translations.hasTranslations();
        translations.loadBundledLanguages();
        File french = new File(RuntimeEnvironment.getApplication().getFilesDir(), "lang/fr-FR.json");
        String bundled = new String(Files.readAllBytes(french.toPath()), StandardCharsets.UTF_8);
        // Marks the local copy so a later launch shows whether it was overwritten by a download.
        Files.write(french.toPath(), bundled.replace("Conditions générales\"", "Conditions locales\"").getBytes(StandardCharsets.UTF_8));

        // With 1.0.1 stored the marked file survives, and with 1.0.0 it is replaced: the server's
        // version is newer than 1.0.0 but not newer than 1.0.1.
        prefs.edit().putString("PrefVersionTranslation", "1.0.1").commit();
        assertTrue(start() instanceof SelectLanguageActivity);
        assertTrue(new String(Files.readAllBytes(french.toPath()), StandardCharsets.UTF_8).contains("Conditions locales\""));

        prefs.edit().putString("PrefVersionTranslation", "1.0.0").commit();
        assertTrue(start() instanceof SelectLanguageActivity);
        assertTrue(new String(Files.readAllBytes(french.toPath()), StandardCharsets.UTF_8).contains("Conditions générales\""));
    }

    @Test
    @Config(shadows = NewerStoreVersion.class, instrumentedPackages = "com.google.firebase.remoteconfig")
    public void aNewerStoreVersionKeepsTheSplashBehindTheUpdateDialogExceptOffline() {
        // Parts are compared as numbers, so 10 beats 9; when the common parts match, the version
        // with fewer parts counts as older, as 2.5 against 2.5.0 shows.
        assertEquals(1, ResponseParser.compareVersions("2.5.10", "2.5.9"));
        assertEquals(0, ResponseParser.compareVersions("2.5.3", "2.5.3"));
        assertEquals(-1, ResponseParser.compareVersions("2.5.3", "2.6"));
        assertEquals(-1, ResponseParser.compareVersions("2.5", "2.5.0"));

        Activity splash = AppDriver.launch(SplashActivity.class);
        // Null means the splash started nothing while the update dialog is up.
        assertNull(AppDriver.next(splash, 8));
        assertEquals(asList("Your version V 2.5.3 is no longer supported. Please update the app.", "Update"), AppDriver.texts(splash));
        AppDriver.click(splash, "Update");
        Intent store = Shadows.shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.belnonia.siaci&hl=en", store.getDataString());

        // The NewerStoreVersion shadow is still active, yet with no active network the start goes
        // on to the language picker.
        Shadows.shadowOf((ConnectivityManager) splash.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertTrue(start() instanceof SelectLanguageActivity);
    }
}
