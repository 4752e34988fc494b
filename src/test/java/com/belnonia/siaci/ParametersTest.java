/*
 * Covers the parameters screen, biometric login and push messages under Robolectric, with
 * BiometricPromptStandIn shadowing the prompt and AndroidKeyStoreStandIn holding the key. Tests
 * open a session through AppDriver, launch ParametersActivity, tap switches with press() so the
 * taps count as user taps, and read back the server's member record, the application's logged user
 * and the biometric_prefs preferences. enrolFromParameters() is the shared enrolment path that
 * other tests build on; loginScreen() and pastNotice() reach the login form whether or not its
 * notice is showing; deliver() hands intents to SiaciFirebaseMessagingService.
 */
package com.belnonia.siaci;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.SwitchCompat;

import com.belnonia.siaci.activities.AuthenticationActivity;
import com.belnonia.siaci.activities.HomeActivity;
import com.belnonia.siaci.activities.ParametersActivity;
import com.belnonia.siaci.model.webservices.Language;
import com.belnonia.siaci.model.webservices.LanguageRegistry;
import com.belnonia.siaci.model.webservices.LoggedUser;
import com.belnonia.siaci.services.SiaciFirebaseMessagingService;
import com.belnonia.siaci.util.AppUtils;
import com.belnonia.siaci.util.LanguageManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import standin.AndroidKeyStoreStandIn;
import standin.BiometricPromptStandIn;
import standin.StandInServer;

/** Parameters (push flags, language, version), biometric login (enrol, log in, disable, errors) and push messages. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BiometricPromptStandIn.class)
public class ParametersTest {

    /**
     * The key alias that enrolment leaves in the key store; its presence tells an enrolment apart
     * from its removal.
     */
    private static final String KEY = "biometric_sample_encryption_key";
    private StandInServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = StandInServer.shared();
        // Run before every test, so the prompt shadow is set up before any screen opens it.
        BiometricPromptStandIn.install();
    }

    @Test
    public void refundSwitchSetsAndClearsItsPushBitKeepingTheStatementsBitAcrossRestarts() throws Exception {
        // The demo member starts with push value 1.
        assertEquals(1, AppDriver.session("demo", "secret").getPush());
        Activity settings = AppDriver.launch(ParametersActivity.class);
        assertTrue(AppDriver.texts(settings).contains("V " + app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName));
        // Two taps: the first turns the refunds switch on and push becomes 3, the second turns it
        // off and push goes back to 1, so the refunds bit is worth 2 and the bit worth 1 stays set
        // throughout.
        for (int push : new int[] {3, 1}) {
            SwitchCompat refunds = settings.findViewById(ViewIdentifiers.remboursementToggleButton);
            // Before each tap, the switch shows the opposite of what the tap produces: off when
            // going to 3, on when going back to 1.
            assertEquals(push == 1, refunds.isChecked());
            LoggedUser before = SiaciApplication.getLoggedUser();
            press(refunds);
            // The change is complete when the application holds a different LoggedUser object,
            // compared by identity.
            assertTrue(AppDriver.waitUntil(() -> SiaciApplication.getLoggedUser() != before, 5));
            // Both the server's stored value and a fresh session carry the new push value.
            assertEquals(push, server.member("demo").getAsJsonObject("data").get("push").getAsInt());
            assertEquals(push, AppDriver.session("demo", "secret").getPush());
            // A new ParametersActivity shows the switch from the saved value, as it would after a
            // restart.
            settings = AppDriver.launch(ParametersActivity.class);
            assertEquals(push == 3, ((SwitchCompat) settings.findViewById(ViewIdentifiers.remboursementToggleButton)).isChecked());
        }

        // a change the server fails leaves no loader over the page, and the switch and flags as they were
        server.failNext("push=", 500);
        SwitchCompat refunds = settings.findViewById(ViewIdentifiers.remboursementToggleButton);
        press(refunds);
        // Settling lets the failed request complete before the checks.
        AppDriver.settle(2);
        assertNull(AppDriver.dialog());
        // The switch was off after the two taps above, and the failed tap leaves it off with push
        // still at 1.
        assertFalse(refunds.isChecked());
        assertEquals(1, SiaciApplication.getUserData().getPush());
    }

    @Test
    public void languageChoiceSwitchesTheLanguageAndReopensHomeInIt() throws Exception {
        AppDriver.session("demo", "secret");
        Language from = LanguageManager.getCurrentLanguage();
        // The target is whichever of French and English is not current, so the test switches
        // language whatever the starting one is.
        Language to = LanguageRegistry.findLanguageByCode("fr".equals(from.getCodeStore()) ? "en" : "fr");
        // The default Locale is saved so that the finally block can restore it along with the
        // language, keeping later tests in this JVM in their language.
        Locale locale = Locale.getDefault();
        try {
            Activity settings = AppDriver.launch(ParametersActivity.class);
            // The language list opens by clicking the current language's label; then the target is
            // chosen and YES confirms.
            AppDriver.click(settings, from.getFormattedLibelle());
            AppDriver.click(settings, to.getFormattedLibelle());
            AppDriver.click(settings, LanguageManager.translate("YES"));
            Activity home = AppDriver.next(settings, 5);
            assertTrue(home instanceof HomeActivity);
            assertEquals(to.getCodeStore(), LanguageManager.getCurrentLanguage().getCodeStore());
            // The ALERTS label is taken from the target language's own keys, so the check does not
            // depend on which language the translator currently uses.
            assertTrue(AppDriver.texts(home).contains(to.getKeys().get("ALERTS")));
        } finally {
            LanguageManager.setLocale(app, from);
            Locale.setDefault(locale);
        }
    }

    @Test
    public void enrolFromParametersThenTheLoginScreenButtonLogsInUntilDisabled() throws Exception {
        enrolFromParameters();
        Activity home = AppDriver.launch(HomeActivity.class);
        // Logout, confirmed with YES, leads to the login screen, where the biometric button is
        // offered.
        home.findViewById(R.id.logoutButton).performClick();
        AppDriver.click(home, LanguageManager.translate("YES"));
        Activity login = AppDriver.next(home, 5);
        assertTrue(login instanceof AuthenticationActivity);
        pastNotice(login);
        AppDriver.click(login, LanguageManager.translate("LOGIN_WITH_BIOMETRICS"));
        // Touching the prompt logs in with the stored password, which becomes the session key.
        AppDriver.click(login, BiometricPromptStandIn.TOUCH);
        assertNotNull(AppDriver.next(login, 10));
        assertEquals("secret", SiaciApplication.getSessionKey());

        Activity settings = AppDriver.launch(ParametersActivity.class);
        SwitchCompat biometric = settings.findViewById(ViewIdentifiers.switch_biometric_login);
        assertTrue(biometric.isChecked());
        // Turning the switch off asks for confirmation; YES removes the key from the store and
        // empties biometric_prefs.
        press(biometric);
        AppDriver.click(settings, LanguageManager.translate("YES"));
        assertFalse(AndroidKeyStoreStandIn.contains(KEY));
        assertTrue(settings.getSharedPreferences("biometric_prefs", 0).getAll().isEmpty());

        login = loginScreen();
        // Without an enrolment, the biometric button shows the explanation with LEGALS_ACCEPT
        // again, and no screen opens.
        AppDriver.click(login, LanguageManager.translate("LOGIN_WITH_BIOMETRICS"));
        assertTrue(AppDriver.texts(login).contains(LanguageManager.translate("LEGALS_ACCEPT")));
        assertNull(AppDriver.next(login, 2));
    }

    @Test
    public void enrolmentFromTheLoginScreenAsksTheBirthDateOn422ThenLogsIn() throws Exception {
        Activity login = loginScreen();
        AppDriver.click(login, LanguageManager.translate("LOGIN_WITH_BIOMETRICS"));
        AppDriver.click(login, LanguageManager.translate("LEGALS_ACCEPT"));
        // The "birth" member gets a 422 answer, which adds a birth date field to the same form.
        type(login, "birth", "secret");
        View date = login.findViewById(ViewIdentifiers.etDateNaissance);
        // A touch-down event on the date field opens its DatePickerDialog.
        date.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        DatePickerDialog picker = (DatePickerDialog) AppDriver.dialog();
        // Calendar months are zero based, so FEBRUARY is passed rather than 2.
        picker.updateDate(1975, Calendar.FEBRUARY, 20);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.settle(0.2);
        AppDriver.click(login, LanguageManager.translate("VALIDATE"));
        assertTrue(AppDriver.waitUntil(() -> AppDriver.find(login, BiometricPromptStandIn.TOUCH) != null, 5));
        AppDriver.click(login, BiometricPromptStandIn.TOUCH);
        assertNotNull(AppDriver.next(login, 10));
        // Enrolment stores the ciphertext, turns biometrics on, and keeps both the login and the
        // birth date.
        assertTrue(login.getSharedPreferences("biometric_prefs", 0).contains("ciphertext_wrapper_1"));
        assertTrue(AppUtils.isBiometricEnabled(login));
        assertEquals("birth", AppUtils.getLogin(login));
        assertEquals(1975, AppUtils.getBirthdate(login).get(Calendar.YEAR));
    }

    @Test
    public void cancelledPromptKeepsTheEnrolmentAndAnInvalidatedKeyIsDropped() throws Exception {
        enrolFromParameters();
        Activity login = loginScreen();
        AppDriver.click(login, LanguageManager.translate("LOGIN_WITH_BIOMETRICS"));
        // Cancelling the prompt shows a message containing CANCEL, opens no screen and keeps the
        // key.
        AppDriver.click(login, LanguageManager.translate("CANCEL"));
        assertTrue(AppDriver.texts(login).contains(LanguageManager.translate("CANCEL")));
        assertNull(AppDriver.next(login, 2));
        assertTrue(AndroidKeyStoreStandIn.contains(KEY));

        // Ok closes the cancellation message before the next attempt.
        AppDriver.click(login, "Ok");
        // A newly enrolled fingerprint invalidates the key, so the next attempt shows
        // BIOMETRIC_LOGIN_ERROR_MSG and removes the key, the ciphertext and the enabled flag.
        AndroidKeyStoreStandIn.enrolNewFingerprint();
        AppDriver.click(login, LanguageManager.translate("LOGIN_WITH_BIOMETRICS"));
        assertTrue(AppDriver.texts(login).contains(LanguageManager.translate("BIOMETRIC_LOGIN_ERROR_MSG")));
        assertFalse(AndroidKeyStoreStandIn.contains(KEY));
        assertFalse(login.getSharedPreferences("biometric_prefs", 0).contains("ciphertext_wrapper_1"));
        assertFalse(AppUtils.isBiometricEnabled(login));
    }

    @Test
    public void pushServiceSavesANewTokenSentAtThePushChangeAndItsNotificationOpensHome() throws Exception {
        // The new token arrives before any session exists, so the service must keep it until a
        // later request sends it.
        deliver(new Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", "token-2"));
        AppDriver.session("demo", "secret");
        Activity settings = AppDriver.launch(ParametersActivity.class);
        LoggedUser before = SiaciApplication.getLoggedUser();
        // The push change is the request that sends the device token; after it, the server's
        // device field holds token-2.
        press(settings.findViewById(ViewIdentifiers.remboursementToggleButton));
        assertTrue(AppDriver.waitUntil(() -> SiaciApplication.getLoggedUser() != before, 5));
        assertEquals("token-2", server.member("demo").get("device").getAsString());

        // Two messages on the same channel produce two notifications, in the order they were
        // delivered.
        for (String title : new String[] {"Remboursement", "Alerte"}) {
            deliver(new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("gcm.n.title", title)
                    .putExtra("gcm.n.body", "Un nouveau décompte est disponible").putExtra("gcm.n.android_channel_id", "refunds"));
        }
        List<Notification> shown = Shadows.shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
        assertEquals(2, shown.size());
        assertEquals("Remboursement", shown.get(0).extras.getString(Notification.EXTRA_TITLE));
        // Sending the first notification's content intent starts HomeActivity, and launching Home
        // with that intent shows the ALERTS label.
        shown.get(0).contentIntent.send();
        Intent tap = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), tap.getComponent().getClassName());
        assertTrue(AppDriver.texts(AppDriver.launch(HomeActivity.class, tap)).contains(LanguageManager.translate("ALERTS")));
    }

    /** Parameters' biometric switch, its explanation, the credentials and the prompt, for demo/secret. */
    private void enrolFromParameters() throws Exception {
        AppDriver.session("demo", "secret");
        Activity settings = AppDriver.launch(ParametersActivity.class);
        press(settings.findViewById(ViewIdentifiers.switch_biometric_login));
        AppDriver.click(settings, LanguageManager.translate("LEGALS_ACCEPT"));
        type(settings, "demo", "secret");
        AppDriver.click(settings, BiometricPromptStandIn.TOUCH);
        assertTrue(AppDriver.texts(settings).contains(LanguageManager.translate("BIOMETRIC_LOGIN_SUCCESS_MSG")));
        // The stored wrapper must hold a ciphertext field and must not contain the plain password.
        String stored = settings.getSharedPreferences("biometric_prefs", 0).getString("ciphertext_wrapper_1", "");
        assertTrue(stored.contains("ciphertext") && !stored.contains("secret"));
        assertTrue(AppUtils.isBiometricEnabled(settings));
        // Ok closes the success message, after which the parameters screen is finishing.
        AppDriver.click(settings, "Ok");
        assertTrue(settings.isFinishing());
    }

    /** The login screen as a logout leaves it, past its privacy notice. */
    private static Activity loginScreen() {
        return pastNotice(AppDriver.loginScreen().get());
    }

    /** Closes the privacy notice that the login screen shows on its first opening. */
    private static Activity pastNotice(Activity login) {
        // The notice shows only on the first opening, so LOG_IN is clicked to close it only when a
        // dialog is present.
        if (AppDriver.dialog() != null) AppDriver.click(login, LanguageManager.translate("LOG_IN"));
        return login;
    }

    /** Types the credentials into the shown form, sends them and waits for the prompt. */
    private static void type(Activity screen, String login, String password) {
        ((EditText) screen.findViewById(R.id.etIdentifiant)).setText(login);
        ((EditText) screen.findViewById(R.id.etMotDePasse)).setText(password);
        AppDriver.click(screen, LanguageManager.translate("LOG_IN"));
        // The result of the wait is ignored; callers that need the prompt check for it themselves.
        AppDriver.waitUntil(() -> AppDriver.find(screen, BiometricPromptStandIn.TOUCH) != null, 5);
    }

    /** A tap: the view is pressed while it clicks, as the switches' listeners check. */
    private static void press(View view) {
        view.setPressed(true);
        view.performClick();
        // The pressed state is cleared after the click so the view does not stay pressed for the
        // next tap.
        view.setPressed(false);
        // Settling lets the request that the tap sends get under way.
        AppDriver.settle(0.2);
    }

    /** Starts the messaging service with the intent, as the messaging library does. */
    private void deliver(Intent intent) {
        // setClass directs the intent to the service, and startCommand runs onStartCommand with
        // flags 0 and start id 1 after onCreate.
        Robolectric.buildService(SiaciFirebaseMessagingService.class, intent.setClass(app, SiaciFirebaseMessagingService.class))
                .create().startCommand(0, 1);
    }
}
