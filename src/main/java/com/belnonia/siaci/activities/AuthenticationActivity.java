/*
 * Runs the sign-in screen: it swaps login fragments in one container, runs the login task with a
 * stored or entered birthdate, then chains the post-login steps. After a successful login it
 * checks the session data for updates, stores the user, fetches user data, fetches alert messages,
 * registers the device for push, and then either opens UserInfoActivity for confirmation or goes
 * home. Each step starts from the previous step's callback, and state passes through
 * SiaciApplication's static logged user, user data and messages plus the credentials and loginDate
 * fields. A blocked account branches to LoginBlockedActivity, while push failures, network
 * failures and 5xx errors on the message fetch still let the chain reach its end.
 */
package com.belnonia.siaci.activities;

import android.accounts.AuthenticatorException;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.belnonia.siaci.R;
import com.belnonia.siaci.SiaciApplication;
import com.belnonia.siaci.activities.login.LoginBlockedActivity;
import com.belnonia.siaci.biometric2.BiometricExplanationListener;
import com.belnonia.siaci.biometric2.BiometricLoginFragment;
import com.belnonia.siaci.biometric2.BiometricLoginFragment2;
import com.belnonia.siaci.biometric2.BiometricLoginFragment3;
import com.belnonia.siaci.biometric2.BiometricLoginListener;
import com.belnonia.siaci.biometric2.BirthdayLoginFragment;
import com.belnonia.siaci.biometric2.LoginListener;
import com.belnonia.siaci.model.CalendarDate;
import com.belnonia.siaci.model.dao.LoggedUserRepository;
import com.belnonia.siaci.model.webservices.Language;
import com.belnonia.siaci.model.webservices.Links;
import com.belnonia.siaci.model.webservices.LoggedUser;
import com.belnonia.siaci.model.webservices.Message;
import com.belnonia.siaci.model.webservices.UserData;
import com.belnonia.siaci.model.webservices.UserServiceUrl;
import com.belnonia.siaci.network.AlertsTask;
import com.belnonia.siaci.network.ApiTask;
import com.belnonia.siaci.network.DeviceRegistrationTask;
import com.belnonia.siaci.network.LoginTask;
import com.belnonia.siaci.network.UserDataRequest;
import com.belnonia.siaci.network.callbacks.ActivityCallback;
import com.belnonia.siaci.network.params.PageQuery;
import com.belnonia.siaci.model.NamePair;
import com.belnonia.siaci.privacy.PrivacyPolicyDetailsActivity;
import com.belnonia.siaci.privacy.PrivacyPolicyDialogFragment;
import com.belnonia.siaci.services.ResponseParser;
import com.belnonia.siaci.util.AppUtils;
import com.belnonia.siaci.util.HtmlFormatter;
import com.belnonia.siaci.util.LanguageManager;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import ru.noties.markwon.Markwon;

public class AuthenticationActivity extends BaseActivity2 implements BiometricExplanationListener, BiometricLoginListener, LoginListener {
    /**
     * Login as first and password as second, set by onLoginRequested; onLoginSucceeded does
     * nothing while this is null, and the password is later stored as the session key.
     */
    private NamePair credentials;
    /**
     * Fetched lazily from getSupportFragmentManager by whichever fragment method runs first.
     */
    private FragmentManager fragmentManager;
    private ImageButton backButton;
    /**
     * Birthdate sent with the current login attempt, or null when none was sent; it is saved
     * alongside the login so the next attempt with the same login can reuse it.
     */
    private Date loginDate;
    /**
     * Created in onCreate; it tracks the downloaded session data version and is reset when a
     * different user logs in.
     */
    private ResponseParser sessionService;

    /**
     * Whatever happens to the alerts request, the chain moves on to push registration, except for
     * HTTP errors below 500, which go to the base callback. For example, a 503 continues with no
     * messages, while a 404 is handled by ActivityCallback.
     */
    private ActivityCallback<List<Message>> createMessagesCallback() {
        final AuthenticationActivity self = this;
        return new ActivityCallback<List<Message>>(self) {
            @Override
            public void onSuccess(List<Message> data) {
                registerPush2(data);
            }

            @Override
            public void onFailure(Exception ex) {
                registerPush2(null);
            }

            @Override
            public void onHttpError(int errorCode) {
                if (errorCode >= 500) {
                    registerPush2(null);
                } else {
                    super.onHttpError(errorCode);
                }
            }
        };
    }

    /**
     * Must run before any showFragment or showLoginScreen call, because it assigns backButton,
     * which both of those methods use.
     */
    private void setupActionBar() {
        ActionBar bar = this.getSupportActionBar();
        if (bar != null) {
            // 16: show the custom view
            bar.setDisplayOptions(16);
        }

        View actionBarView = this.getLayoutInflater().inflate(R.layout.action_bar, null);

        if (bar != null) {
            bar.setCustomView(actionBarView);
        }

        // The toolbar that setCustomView attached the view to; it is hidden together with the
        // view, so the action bar never shows on this screen.
        Toolbar parent = (Toolbar) actionBarView.getParent();
        actionBarView.setVisibility(View.GONE);
        parent.setVisibility(View.GONE);

        backButton = (ImageButton) actionBarView.findViewById(R.id.backButton);
        backButton.setVisibility(View.GONE);

        View logoutButton = actionBarView.findViewById(R.id.logoutButton);
        logoutButton.setVisibility(View.INVISIBLE);
    }

    /**
     * Compares with the login saved by AppUtils; when nothing is saved the result is false, so the
     * first login on a device always counts as a new user.
     */
    private Boolean isStoredUser(String login) {
        String storedLogin = AppUtils.getLogin(this);
        return storedLogin != null && storedLogin.equals(login);
    }

    /**
     * Shows the dialog only on the first run: the flag defaults to true and is written false right
     * after showing, so later launches skip it.
     */
    private void showPrivacyPolicy() {
        SharedPreferences prefs = this.getSharedPreferences("com.belnonia.siaci.privacy_policy", Context.MODE_PRIVATE);
        if(prefs.getBoolean("com.belnonia.siaci.privacy_policy.dialog.show", true)) {
            new PrivacyPolicyDialogFragment().show(this.getSupportFragmentManager(), "privacy_policy_fragment");
            prefs.edit().putBoolean("com.belnonia.siaci.privacy_policy.dialog.show", false).apply();
        }
    }

    /**
     * When the login differs from the saved one, the session data version is reset, so the
     * following checkForUpdates download is not skipped as up to date for the previous user.
     */
    private void resetSessionIfChanged(String login) {
        if(!isStoredUser(login)) {
            sessionService.resetVersion();
        }
    }

    /**
     * Needs storeLoggedUser to have run first; without a logged user or the initialized flag it
     * returns silently and the login chain stops here.
     */
    private void fetchUserData() {
        Log.i("SIACI Auth", "getUserData()");
        final LoggedUser loggedUser = SiaciApplication.getLoggedUser();
        if (loggedUser == null || !SiaciApplication.isInitialized()) {
            return;
        }
        final AuthenticationActivity self = this;
        ActivityCallback<UserData> callback = new ActivityCallback<UserData>(self) {
            @Override
            public void onSuccess(UserData data) {
                // A null body is treated like a failure, so it goes through the base error
                // handling instead of reaching setUserData.
                if(data == null) {
                    onFailure(new AuthenticatorException("Error retrieving user data"));
                    return;
                }
                // The server's default language and language list are applied before the blocked
                // check, so the blocked screen is shown in that language.
                LanguageManager.selectLanguage(data.getDefaultLanguage(), data.getLanguages(), true);
                if (data.isLoginBlocked()) {
                    openLoginBlockedScreen();
                } else {
                    SiaciApplication.setUserData(data);
                    if (SiaciApplication.isInitialized()) {
                        fetchUserMessages();
                    } else {
                        onLoginSequenceComplete2(loggedUser);
                    }
                }
            }
        };
        String url = self.getString(R.string.webservice_url);
        new UserDataRequest(callback, url, self, loggedUser.getKey()).execute();
    }

    /**
     * Each missing piece (user data, links, the alerts entry or its URL) sends the user straight
     * home, which skips the messages and the push registration.
     */
    private void fetchUserMessages() {
        Log.i("SIACI Auth", "getUserMessages()");
        if (!SiaciApplication.isInitialized() || SiaciApplication.getUserData() == null) {
            navigateToHome();
            return;
        }
        LoggedUser loggedUser = SiaciApplication.getLoggedUser();
        Links links = SiaciApplication.getUserData().getLinks();

        if (links == null || links.getAlertes() == null) {
            navigateToHome();
            return;
        }
        final UserServiceUrl alertsLink = links.getAlertes();
        if (alertsLink.getUrl() == null) {
            navigateToHome();
            return;
        }
        ActivityCallback<List<Message>> callback = createMessagesCallback();
        AlertsTask task = new AlertsTask(callback, alertsLink.getUrl(), this, loggedUser.getKey());
        task.execute();
    }

    /**
     * Pops only the top back-stack entry; the base BiometricLoginFragment3 was added without a
     * tag, so it stays and is shown again.
     */
    private void showLoginScreen() {
        backButton.setVisibility(View.INVISIBLE);
        if (fragmentManager == null) {
            fragmentManager = getSupportFragmentManager();
        }
        fragmentManager.popBackStack();
    }

    private void openLoginBlockedScreen() {
        Intent intent = new Intent(this, LoginBlockedActivity.class);
        startActivity(intent);
    }

    public void showLoginError() {
        showLoginScreen();
        showMessageDialog(LanguageManager.translate("ERROR_LOGIN"), null);
    }

    /**
     * A 422 from the biometric flow opens the birthday variant of the biometric fragment using the
     * password from credentials, and this fragment goes on the back stack; any other code only
     * shows an error.
     */
    @Override
    public void onErrorCode(int errorCode) {
        if (errorCode == 422) {
            showFragment(BiometricLoginFragment.newInstance(credentials.getSecond()),"BiometricBirthdayLoginFragment");
            removeDialog();
        } else {
            showMessageDialog(LanguageManager.translate("BIOMETRIC_LOGIN_ERROR_MSG"), null);
        }
    }

    /**
     * A 422 asks for the birthdate through BirthdayLoginFragment; any other code puts back the
     * base login fragment without a back-stack entry and shows the login error.
     */
    @Override
    public void onLoginError(int errorCode) {
        if (errorCode == 422) {
            showFragment(new BirthdayLoginFragment(), "BirthdayLoginFragment");
            removeDialog();
        } else {
            showFragment(new BiometricLoginFragment3(), null);
            showMessageDialog(LanguageManager.translate("ERROR_LOGIN"), null);
        }
    }

    /**
     * Request 99 is the UserInfoActivity confirmation started by onLoginSequenceComplete2. On OK
     * the user is recorded as logged in by social security number so the screen is not shown
     * again; a database error is only logged. Any non-OK result also goes home, but an OK result
     * for a different request code does nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == Activity.RESULT_OK) {
            if (requestCode == 99) {
                LoggedUserRepository dao = LoggedUserRepository.getInstance(this);
                try {
                    dao.setLoggedIn(SiaciApplication.getUserData().getSocialSecurityNumber());
                } catch (SQLException e) {
                    AppUtils.logError(e);
                }
                navigateToHome();
            }
        } else {
            navigateToHome();
        }
    }

    /**
     * While login sub-screens are stacked, Back returns to the base login fragment instead of
     * leaving the activity.
     */
    @Override
    public void onBackPressed() {
        if (fragmentManager == null) {
            fragmentManager = getSupportFragmentManager();
        }
        if (fragmentManager.getBackStackEntryCount() > 0) {
            showLoginScreen();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Order matters: sessionService must exist before any login callback, and setupActionBar must
     * run before showFragment, which uses backButton.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authentication);
        sessionService = new ResponseParser(getApplicationContext());
        setupActionBar();
        // No tag, so the base login fragment is never on the back stack and Back from it leaves
        // the activity.
        showFragment(new BiometricLoginFragment3(), null);
        showPrivacyPolicy();
        TextView detailsButton = (TextView) findViewById(R.id.btn_privacy_policy_details);
        Markwon.setMarkdown(detailsButton, HtmlFormatter.underline(LanguageManager.translate("PERSONAL_DATA_INFORMATION")));
        detailsButton.setOnClickListener(view -> startActivity(new Intent(SiaciApplication.getInstance(), PrivacyPolicyDetailsActivity.class)));
    }

    @Override
    public void onCancel() {
        onBackPressed();
    }

    @Override
    public void onAccept() {
        showFragment(BiometricLoginFragment2.create(true), "BiometricLoginFragment");
    }

    /**
     * Applies the saved language to the base context, stores the user and credentials, then starts
     * the user data request; fetchUserData depends on storeLoggedUser having set the initialized
     * flag.
     */
    private void completeLogin(LoggedUser loggedUser, String login) {
        Language language = LanguageManager.getSavedLanguage();
        LanguageManager.setLocale(getBaseContext(), language);

        storeLoggedUser(loggedUser, login);
        fetchUserData();
    }

    @Override
    public void onIdentifierEntered(String identifier) {
        AppUtils.saveLogin(this, identifier, loginDate);
        // After the dialog is dismissed, popBackStack with a null name and flag 1
        // (POP_BACK_STACK_INCLUSIVE) clears every back-stack entry and returns to the base login
        // fragment.
        showMessageDialog(LanguageManager.translate("BIOMETRIC_LOGIN_SUCCESS_MSG"), () -> AuthenticationActivity.this.getSupportFragmentManager().popBackStack((String) null, 1));
    }

    /**
     * A null user clears the initialized flag, which stops fetchUserData. A blank or null login is
     * not saved, so the push step passes null here and keeps the login saved earlier.
     */
    private void storeLoggedUser(LoggedUser loggedUser, String login) {
        Log.i("SIACI Auth", "onLogged()");
        SiaciApplication.setLoggedUser(loggedUser);
        if (loggedUser != null) {
            SiaciApplication.setInitialized(true);
            if (credentials != null) {
                SiaciApplication.setSessionKey(credentials.getSecond());
            }
            if (login != null && !login.trim().isEmpty()) {
                AppUtils.saveLogin(this, login, loginDate);
            }
        } else {
            SiaciApplication.setInitialized(false);
        }
    }

    /**
     * Fragments are always swapped with replace in the same container; only tagged ones are added
     * to the back stack, so Back can undo them.
     */
    private void showFragment(Fragment fragment, String tag) {
        backButton.setVisibility(View.VISIBLE);
        if (fragmentManager == null) {
            fragmentManager = getSupportFragmentManager();
        }
        try {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.authenticationContainer, fragment);
            if (tag != null) {
                transaction.addToBackStack(tag);
            }
            transaction.commit();
        } catch (IllegalStateException ex) {
            AppUtils.logError(ex);
        }
    }

    private void onPushRegistered2(LoggedUser loggedUser) {
        Log.i("SIACI Auth", "onPushRegistered()");
        storeLoggedUser(loggedUser, null);
    }

    /**
     * Needs a logged user and user data to be present; both are read without null checks to build
     * the registration query.
     */
    private void registerPush2(List<Message> data) {
        storeMessages(data);
        Log.i("SIACI Auth", "registerPush()");
        final LoggedUser loggedUser = SiaciApplication.getLoggedUser();
        UserData userData = SiaciApplication.getUserData();
        final PageQuery query = new PageQuery(loggedUser.getId(),
                SiaciApplication.getRegistrationId(this),
                loggedUser.getKey(), userData.getPush(),
                SiaciApplication.getSenderId(this));
        ApiTask.ApiCallback<LoggedUser> callback = new ApiTask.ApiCallback<LoggedUser>() {
            @Override
            public void onSuccess(LoggedUser data) {
                onPushRegistered2(data);
                onLoginSequenceComplete2(data);
            }

            @Override
            public void onHttpError(int errorCode) {
                onLoginSequenceComplete2(loggedUser);
            }

            @Override
            public void onFailure(Exception ex) {
                onLoginSequenceComplete2(loggedUser);
            }
        };

        final AuthenticationActivity self = this;
        String url = self.getString(R.string.webservice_url);
        DeviceRegistrationTask task = new DeviceRegistrationTask(callback, url, self, loggedUser.getKey());
        task.execute(query);
    }

    /**
     * Uses credentials from the previous onLoginRequested together with the entered birthdate;
     * loginDate is set first so a later save of this login keeps the birthdate.
     */
    public void runBirthdayLogin(Calendar birthdate, LoginTask task) {
        loginDate = birthdate.getTime();
        task.execute(new CalendarDate(this.credentials, birthdate));
        showLoading();
    }

    @Override
    public void onLoginRequested(String login, String password, LoginTask task) {
        Log.i("SIACI Auth", "runLoginTask()");
        credentials = new NamePair(login, password);

        // Reuses the saved birthdate only when the same login as last time is entered, so a new
        // user is never sent someone else's birthdate.
        if (AppUtils.getLogin(this) != null &&
                AppUtils.getLogin(this).equals(login)
                && AppUtils.getBirthdate(this) != null) {
            Calendar calendar = AppUtils.getBirthdate(this);
            loginDate = calendar.getTime();
            task.execute(new CalendarDate(this.credentials, calendar));
        } else {
            loginDate = null;
            task.execute(new CalendarDate(this.credentials));
        }
        showLoading();
    }

    /**
     * A null user ends the sequence with no navigation. If SiaciApplication.hasShowData is true
     * and this user has not been confirmed yet, UserInfoActivity opens with request 99 and
     * onActivityResult finishes the flow; a database error falls back to going home.
     */
    protected void onLoginSequenceComplete2(LoggedUser loggedUser) {
        Log.i("SIACI Auth", "onLoginSequenceComplete()");
        if (loggedUser != null) {
            LoggedUserRepository dao = LoggedUserRepository.getInstance(this);
            try {
                if(SiaciApplication.hasShowData() && !dao.isUserLogged(loggedUser.getSocialSecurityNumber())) {
                    Intent intent = new Intent(this, UserInfoActivity.class);
                    intent.putExtra("EXTRA_SHOW_CONFIRM", true);
                    startActivityForResult(intent, 99);
                } else {
                    navigateToHome();
                }
            } catch (SQLException e) {
                AppUtils.logError(e);
                navigateToHome();
            }
        }
    }

    /**
     * Either outcome of the session data check, already current or freshly downloaded, continues
     * to completeLogin with the same user and login.
     */
    private ResponseParser.SessionCallback createSessionCallback(final LoggedUser loggedUser, final String login) {
        return new ResponseParser.SessionCallback() {
            @Override
            public void onUpToDate() {
                completeLogin(loggedUser, login);
            }

            @Override
            public void onDownloaded() {
                completeLogin(loggedUser, login);
            }
        };
    }

    /**
     * The user is set on the application before the update check, and the session reset must come
     * before checkForUpdates so a user switch forces a fresh download.
     */
    @Override
    public void onLoginSucceeded(LoggedUser loggedUser) {
        if(this.credentials == null) {
            return;
        }
        SiaciApplication.setLoggedUser(loggedUser);
        resetSessionIfChanged(this.credentials.getFirst());
        sessionService.checkForUpdates(this, true, createSessionCallback(loggedUser, this.credentials.getFirst()));
    }

    /**
     * Stores a copy of the list so later changes to the caller's list do not affect it; null, as
     * from a failed alerts request, becomes an empty list.
     */
    protected void storeMessages(List<Message> data) {
        Log.i("SIACI Auth", "onMessagesReceived()");

        List<Message> messages = null;
        if(data != null) {
            messages = new ArrayList<Message>(data);
        }
        SiaciApplication.setMessages(messages != null ? messages : Collections.<Message>emptyList());
    }

    @Override
    protected int getScreenNameRes() {
        return R.string.ga_connexion_authentification;
    }

    /**
     * Returns false, so the screen name above is supplied but this screen reports itself as not to
     * be tracked.
     */
    @Override
    protected boolean shouldTrackScreen() {
        return false;
    }
}
