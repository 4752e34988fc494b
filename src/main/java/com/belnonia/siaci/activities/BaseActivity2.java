/*
 * Adds a custom action bar with back and logout buttons to BaseActivity screens, translates the
 * window title on each resume, and checks every startActivity so that an Intent no app can handle
 * shows a message instead. onCreate also sends screens that need a session back to login when the
 * application state was never initialized, by posting clearSession. Logout goes through a
 * confirmation dialog whose YES action calls goToLogin.
 */
package com.belnonia.siaci.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.belnonia.siaci.R;
import com.belnonia.siaci.SiaciApplication;
import com.belnonia.siaci.util.DialogUtils;
import com.belnonia.siaci.util.LanguageManager;

/*
    This class is the base class for any normal siaci activity, it inherits all
    the functions from the BaseActivity and moreover displays the toolbar
    on the Activity and handles some logic with it.
 */
public abstract class BaseActivity2 extends BaseActivity {

    /**
     * The parent of the custom action bar view, set in onCreate only when an action bar exists;
     * otherwise it stays null.
     */
    protected Toolbar toolbar;

    public void showLogoutConfirmation() {
        DialogUtils.ActionListener listener = this::goToLogin;
        DialogUtils.createConfirmDialogWithAction(this,
                LanguageManager
                        .translate("LOGOUT_CONFIRMATION"),
                LanguageManager
                        .translate("YES"),
                LanguageManager
                        .translate("NO"),
                listener)
                .show();
    }

    /**
     * The layout must contain backButton, since the findViewById result is used without a null
     * check; INVISIBLE keeps the button's space, so the bar does not shift.
     */
    public void hideBackButton() {
        //Hide Back Button
        (findViewById(R.id.backButton)).setVisibility(View.INVISIBLE);
    }

    /*
        Sets up the custom action bar and clears the session when the screen
        requires it but the application is not initialized.
     */
    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActionBar actionBar = getSupportActionBar();
        if (null != actionBar) {
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            actionBar.setElevation(0.0F);
            LayoutInflater inflater = getLayoutInflater();

            // Inflated with no parent, so setCustomView supplies the action bar's layout params.
            View customActionBar = inflater.inflate(R.layout.action_bar, null);

            actionBar.setCustomView(customActionBar);
            // After setCustomView the view is attached to the bar, and its parent is cast to
            // Toolbar; zero insets let the custom view span the bar's full width.
            toolbar = (Toolbar) (customActionBar.getParent());
            toolbar.setContentInsetsAbsolute(0, 0);

            (findViewById(R.id.backButton)).setOnClickListener(view -> BaseActivity2.this.onBackPressed());
            // The buttons are looked up on the activity, which finds them in the custom view now
            // attached to the window.
            ImageButton logoutButton = (ImageButton) findViewById(R.id.logoutButton);
            // Logout needs a session, so the button is hidden when the app is not initialized.
            if (SiaciApplication.isInitialized()) {
                logoutButton.setOnClickListener(view -> showLogoutConfirmation());
            } else {
                logoutButton.setVisibility(View.INVISIBLE);
            }

        }

        // Tracked screens are treated as needing a session. Posting defers clearSession until
        // onCreate and the rest of the current main-thread work are done, so the expired-session
        // dialog is added to a fully created activity.
        if (!SiaciApplication.isInitialized() && shouldTrackScreen()) {
            Handler handler = new Handler();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    clearSession();
                }
            });
        }

    }

    /*
        Applies the current language and translates the title before resuming
     */
    @Override
    protected void onResume() {
        //Set locale in case the application changed it somewhere else
        LanguageManager.setLocale(getBaseContext(), LanguageManager.getCurrentLanguage());
        // The current title is used as a translation key, so a title "HOME" becomes
        // translate("HOME"); this runs after setLocale.
        if (null != getTitle()) {
            setTitle(LanguageManager.translate(getTitle().toString()));
        }
        // Called last, so the translated title is in place before BaseActivity clears paused,
        // removes dialogs and tracks the screen.
        super.onResume();
    }

    public void showBackButton() {
        //Show Back Button
        (findViewById(R.id.backButton)).setVisibility(View.VISIBLE);
    }

    @Override
    public void startActivity(Intent intent) {
        // When no app resolves the intent, only a message is shown; nothing starts, and no forward
        // slide plays, since that is applied in BaseActivity.startActivity.
        if (intent.resolveActivity(getPackageManager()) != null) {
            super.startActivity(intent);
        } else {
            DialogUtils.createMessageDialog(this, LanguageManager
                            .translate("NO_APPLICATION_FOUND"))
                    .show();
        }
    }

    public void startActivityOrShowMessage(Intent intent, String message) {
        if (intent.resolveActivity(getPackageManager()) != null) {
            // Calls BaseActivity.startActivity directly, skipping this class's override, because
            // the same check is done here with the caller's own message.
            super.startActivity(intent);
        } else {
            DialogUtils.createMessageDialog(this, message)
                    .show();
        }
    }

}
