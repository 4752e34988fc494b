/*
 * Runs the login flows end to end under Robolectric against the shared StandInServer: saved login,
 * wrong password, a birth date requested by a 422 answer, a failed alerts call, the one-time data
 * confirmation, a blocked account, credentials retrieval, logout and a session lost with the
 * process. Each test reaches the login screen through AppDriver, closes the privacy notice with
 * press(), fills fields through type() and send(), and follows the activities each step starts
 * with AppDriver.next. setUp empties the logged-user table, so whether a member counts as
 * confirmed depends only on the test's own setLoggedIn call.
 */
package com.belnonia.siaci;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.widget.EditText;
import android.widget.TextView;

import com.belnonia.siaci.activities.AuthenticationActivity;
import com.belnonia.siaci.activities.HomeActivity;
import com.belnonia.siaci.activities.RetrieveCredentialsActivity;
import com.belnonia.siaci.activities.RetrieveCredentialsConfirmActivity;
import com.belnonia.siaci.activities.UserInfoActivity;
import com.belnonia.siaci.activities.login.LoginBlockedActivity;
import com.belnonia.siaci.model.dao.DatabaseHelper;
import com.belnonia.siaci.model.dao.LoggedUserRepository;
import com.belnonia.siaci.util.AppUtils;
import com.belnonia.siaci.util.LanguageManager;
import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import standin.StandInServer;

/** Login, blocked account, credentials retrieval, logout and session expiry. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * The demo member's reference; marking it as logged in before a login is what lets demo skip
     * the confirmation screen.
     */
    private static final String DEMO_REFERENCE = "180047512345678";

    /**
     * Used to read the member's stored record and to make the next matching request fail.
     */
    private StandInServer server;
    private Context app;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.shared();
        app = RuntimeEnvironment.getApplication();
        // the app's database outlives a test in this JVM: forget the confirmations of earlier logins
        DatabaseHelper.getInstance(app).getLoggedUserDao().deleteBuilder().delete();
    }

    @Test
    public void memberLogsInFromTheSavedLoginAfterAWrongPasswordAndReachesHome() throws Exception {
        // The saved login prefills the identifier field, which is checked below.
        AppUtils.saveLogin(app, "demo", null);
        LoggedUserRepository.getInstance(app).setLoggedIn(DEMO_REFERENCE);
        AuthenticationActivity auth = AppDriver.loginScreen().get();

        // The first opening of the login screen shows the privacy notice, and its login button
        // must be pressed before the form can be used.
        assertNotNull("privacy notice", AppDriver.dialog().findViewById(R.id.btn_login));
        press(AppDriver.dialog().findViewById(R.id.btn_login));
        assertEquals("demo", ((EditText) auth.findViewById(R.id.etIdentifiant)).getText().toString());
        // A wrong password shows the translated login error in a dialog, which must be closed
        // before the next send.
        send(auth, "wrong");
        assertTrue(AppDriver.waitUntil(() -> AppDriver.texts(auth).contains(LanguageManager.translate("ERROR_LOGIN")), 10));
        press(AppDriver.dialog().findViewById(R.id.dialog_close_button));

        send(auth, "secret");
        Activity home = AppDriver.next(auth, 20);
        assertTrue(home instanceof HomeActivity);
        // After login, the application holds the member's data and the alert messages fetched from
        // the server.
        assertEquals("MARTIN", SiaciApplication.getUserData().getLastName());
        assertEquals("Nouveau décompte", SiaciApplication.getMessages().get(0).getSmartPhoneLabelFR());
        // the install's token, which the messaging service got when it was made
        assertEquals(FirebaseInstanceId.getInstance().getToken(), server.member("demo").get("device").getAsString());
        // the notice shows once
        assertNull(AppDriver.loginScreen().get().getSupportFragmentManager().findFragmentByTag("privacy_policy_fragment"));
    }

    @Test
    public void birthDateAskedBy422IsSentAgainAndKeptForTheNextLogin() {
        AuthenticationActivity auth = loginScreen();
        type(auth, R.id.etIdentifiant, "birth");
        send(auth, "secret");
        // The server answers the "birth" login with 422, and the screen then shows a birth date
        // field with its validate button.
        assertTrue(AppDriver.waitUntil(() -> auth.findViewById(R.id.btnValiderDateNaissance) != null, 10));

        type(auth, R.id.etDateNaissance, "1975-02-20");
        press(auth.findViewById(R.id.btnValiderDateNaissance));
        assertTrue(AppDriver.next(auth, 20) instanceof HomeActivity);
        // The date entered as 1975-02-20 is kept in the preferences as 20/02/1975.
        assertEquals("20/02/1975", app.getSharedPreferences("com.belnonia.siaci.userid", Context.MODE_PRIVATE).getString("birthdate", null));

        // A second login of the same member goes straight to Home, using the kept birth date
        // without asking again.
        assertTrue(AppDriver.login("birth", "secret") instanceof HomeActivity);
    }

    @Test
    public void failedAlertsCallDoesNotBlockTheLogin() throws Exception {
        LoggedUserRepository.getInstance(app).setLoggedIn(DEMO_REFERENCE);
        // Only the alerts request fails, with status 500; the login must still reach Home, with an
        // empty message list.
        server.failNext("controller=alertes", 500);
        assertTrue(AppDriver.login("demo", "secret") instanceof HomeActivity);
        assertTrue(SiaciApplication.getMessages().isEmpty());
    }

    @Test
    public void memberWhoseDataMustBeConfirmedPassesThroughConfirmModeOnce() throws Exception {
        // There is no setLoggedIn call here, so demo counts as unconfirmed and the login opens
        // UserInfoActivity in confirm mode.
        AuthenticationActivity auth = loginScreen();
        type(auth, R.id.etIdentifiant, "demo");
        send(auth, "secret");
        Activity confirm = AppDriver.next(auth, 20);
        assertTrue(confirm instanceof UserInfoActivity);
        assertTrue(confirm.getIntent().getBooleanExtra("EXTRA_SHOW_CONFIRM", false));
        assertFalse(LoggedUserRepository.getInstance(app).isUserLogged(DEMO_REFERENCE));

        // The login screen is left first, and the test waits for its dialog to close, so the next
        // dialog found belongs to the confirmation.
        AppDriver.leave(auth);
        AppDriver.waitUntil(() -> AppDriver.dialog() == null, 10);
        // Validating sends the data; the dialog with a close button appears once the server
        // answers, and closing it sets RESULT_OK.
        AppDriver.click(confirm, LanguageManager.translate("VALIDATE"));
        assertTrue(AppDriver.waitUntil(() -> AppDriver.dialog() != null && AppDriver.dialog().findViewById(R.id.dialog_close_button) != null, 20));
        press(AppDriver.dialog().findViewById(R.id.dialog_close_button));
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(confirm).getResultCode());
        // Going back to the login screen with that result makes it continue to Home and record the
        // reference as logged in.
        AppDriver.back(confirm, auth);
        assertTrue(AppDriver.next(auth, 10) instanceof HomeActivity);
        assertTrue(LoggedUserRepository.getInstance(app).isUserLogged(DEMO_REFERENCE));

        // confirmed: the next login goes straight to Home
        assertTrue(AppDriver.login("demo", "secret") instanceof HomeActivity);
    }

    @Test
    public void blockedMemberLandsOnTheBlockedScreenWhoseBackLeadsToTheLogin() {
        Activity blocked = AppDriver.login("blocked", "secret");
        assertTrue(blocked instanceof LoginBlockedActivity);
        // Back from the blocked screen starts the login screen instead of just finishing it.
        blocked.onBackPressed();
        assertTrue(AppDriver.next(blocked, 5) instanceof AuthenticationActivity);
    }

    @Test
    public void retrieveCredentialsRefusesEmptyOrInvalidFormsAndAnswersKnownAndUnknownMembers() {
        AuthenticationActivity auth = loginScreen();
        press(auth.findViewById(R.id.btnObtenirIdentifiants));
        Activity form = AppDriver.next(auth, 5);
        assertTrue(form instanceof RetrieveCredentialsActivity);

        press(form.findViewById(R.id.btnOkObtenirIdentifiant));
        // The warning template is filled with an empty string and trimmed, so only its fixed
        // opening text is compared.
        assertTrue(AppDriver.texts(form).get(0).startsWith(LanguageManager.translate("EMPTY_FORM_WARNING_MESSAGE_TEMPLATE", "").trim()));
        press(AppDriver.dialog().findViewById(R.id.dialog_close_button));

        type(form, R.id.etNomAssure, "Martin");
        type(form, R.id.etPrenomAssure, "Jean");
        type(form, R.id.etDateNaissanceAssure, "1980-04-12");
        // An address without a domain suffix is refused at once, with no wait, before the form
        // moves on.
        type(form, R.id.etEmailAssure, "jean.martin@example");
        press(form.findViewById(R.id.btnOkObtenirIdentifiant));
        assertTrue(AppDriver.texts(form).contains(LanguageManager.translate("INVALID_EMAIL_AND_RETRY")));
        press(AppDriver.dialog().findViewById(R.id.dialog_close_button));

        // Only the last name and the address change; the other fields keep their values. Dupont is
        // not a known member, so the info text becomes UNREACHABLE_ADHERENT.
        type(form, R.id.etNomAssure, "Dupont");
        type(form, R.id.etEmailAssure, "jean.martin@example.com");
        press(form.findViewById(R.id.btnOkObtenirIdentifiant));
        assertTrue(AppDriver.waitUntil(() -> LanguageManager.translate("UNREACHABLE_ADHERENT")
                .equals(((TextView) form.findViewById(R.id.tvObtenirIdentifiantInfo)).getText().toString()), 10));

        // With the known name Martin again, the form moves on to the confirmation screen.
        type(form, R.id.etNomAssure, "Martin");
        press(form.findViewById(R.id.btnOkObtenirIdentifiant));
        assertTrue(AppDriver.next(form, 10) instanceof RetrieveCredentialsConfirmActivity);
    }

    @Test
    public void logoutAsksThenClearsTheSessionAndReturnsToTheLogin() throws Exception {
        LoggedUserRepository.getInstance(app).setLoggedIn(DEMO_REFERENCE);
        Activity home = AppDriver.login("demo", "secret");
        // The logout button asks for confirmation first; only YES starts the login screen and
        // clears the logged user.
        press(home.findViewById(R.id.logoutButton));
        assertTrue(AppDriver.texts(home).contains(LanguageManager.translate("LOGOUT_CONFIRMATION")));
        AppDriver.click(home, LanguageManager.translate("YES"));
        assertTrue(AppDriver.next(home, 5) instanceof AuthenticationActivity);
        assertNull(SiaciApplication.getLoggedUser());
    }

    @Test
    public void screenOpenedWithoutSessionShowsExpiryAndLeadsToTheLogin() {
        // a new process: nothing logged in
        SiaciApplication.setInitialized(false);
        // Marking the application uninitialized and clearing the session reproduces a restarted
        // process with no one logged in.
        SiaciApplication.clearSession();
        AppDriver.loginScreen(); // the start's state: translations, language
        // Opening Home without a session shows the expiry message, and closing that message starts
        // the login screen.
        Activity home = AppDriver.launch(HomeActivity.class);
        assertTrue(AppDriver.texts(home).contains(LanguageManager.translate("ERROR_SESSION_EXPIRED")));
        press(AppDriver.dialog().findViewById(R.id.dialog_close_button));
        assertTrue(AppDriver.next(home, 5) instanceof AuthenticationActivity);
    }

    private static void press(android.view.View view) {
        // Running the main looper after the click makes any dialog or activity start the click
        // causes visible to the next line.
        view.performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
    }

    /** The login screen, its privacy notice closed. */
    private static AuthenticationActivity loginScreen() {
        AuthenticationActivity auth = AppDriver.loginScreen().get();
        // The notice's login button closes it, so the returned screen has its form free for input.
        press(AppDriver.dialog().findViewById(R.id.btn_login));
        return auth;
    }

    /** Types the password and sends the login form. */
    private static void send(AuthenticationActivity auth, String password) {
        type(auth, R.id.etMotDePasse, password);
        press(auth.findViewById(R.id.btnValiderConnexion));
    }

    /** Types into the field as a member does (a date, yyyy-MM-dd, through the field's date picker). */
    private static void type(Activity screen, int field, String text) {
        // The field's hint is passed to AppDriver.type as its label; a field without a hint makes
        // getHint() return null, and this line then throws.
        AppDriver.type(screen, ((EditText) screen.findViewById(field)).getHint().toString(), text);
    }
}
