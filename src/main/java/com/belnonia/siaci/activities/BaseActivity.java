/*
 * Shared base for the app's screens: it picks a theme from the logged-in user's brand, plays a
 * slide on every activity start, finish and back press, and shows one dialog at a time under the
 * fragment tag "dialog". Each show method first removes whatever dialog holds that tag. The paused
 * flag is set in onPause and onSaveInstanceState and cleared in onResume, and it blocks all dialog
 * transactions while the activity cannot commit them. Subclasses supply a screen name and a
 * tracking flag, which onResume sends to Google Analytics. They can react to granted permissions
 * through onPermissionGranted or a PermissionCallback.
 */
package com.belnonia.siaci.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.belnonia.siaci.R;
import com.belnonia.siaci.SiaciApplication;
import com.belnonia.siaci.biometric2.dialog.MessageDialogFragment;
import com.belnonia.siaci.biometric2.dialog.MultiChoiceDialog;
import com.belnonia.siaci.biometric2.dialog.ProgressDialogFragment;
import com.belnonia.siaci.biometric2.dialog.SingleChoiceDialog;
import com.belnonia.siaci.util.AppUtils;
import com.belnonia.siaci.util.DialogUtils;
import com.belnonia.siaci.util.LanguageManager;
import com.belnonia.siaci.util.PermissionUtils;
import com.belnonia.siaci.model.webservices.LoggedUser;
import com.belnonia.siaci.model.webservices.UserData;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Fields;

import java.lang.reflect.Field;
import java.util.List;

/*
    Base class for the app's activities: it handles theming, transitions,
    dialogs, permissions and screen tracking.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * True from onPause or onSaveInstanceState until the next onResume; dialog methods do nothing
     * while it is set, because a fragment transaction committed after the state is saved throws
     * IllegalStateException.
     */
    protected boolean paused;
    /**
     * Notified by onRequestPermissionsResult only for request code 4, and only when the first
     * result is granted.
     */
    private PermissionUtils.PermissionCallback permissionListener;
    /**
     * When false, both animate methods skip overridePendingTransition; navigateToHome clears it
     * only around its own finish() call.
     */
    protected boolean transitionsEnabled = true;

    /**
     * Applies the theme at once and stores the id under "theme_resid" in the private
     * "siaci_preferences" file; apply() writes to disk in the background.
     */
    public static void setActivityTheme(Activity activity, int resId) {
        activity.setTheme(resId);
        SharedPreferences.Editor editor = activity.getSharedPreferences("siaci_preferences", MODE_PRIVATE).edit();
        editor.putInt("theme_resid", resId);
        editor.apply();
    }

    /**
     * Return -1 to skip tracking; any other value is passed to getString and sent as the screen
     * name.
     */
    protected abstract int getScreenNameRes();

    /**
     * Sent as custom dimension 1, as a translated yes or no, with every screen view; BaseActivity2
     * also uses it to decide whether an uninitialized app must clear the session.
     */
    protected abstract boolean shouldTrackScreen();

    /*
        Method used for getting the Fragment transaction and removing the existing
        dialog fragment from the fragment manager if there is one.
    */
    private FragmentTransaction beginDialogTransaction() {
        // The transaction is returned uncommitted, and DialogFragment.show commits it, so the old
        // dialog is removed and the new one added in one step.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        //Attempt to remove the fragment before proceeding
        Fragment prev = getSupportFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            transaction.remove(prev);
        }
        return transaction;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true lets the options menu be shown, though nothing is added to it here.
        return true;
    }

    /**
     * Compares the user's brand to three brand strings, ignoring case; when the app is not
     * initialized, there is no user, or the brand matches none of them, the result is
     * SIACIPrimaryTheme.
     */
    protected int resolveThemeResId() {
        if (SiaciApplication.isInitialized()) {
            LoggedUser loggedUser = SiaciApplication.getLoggedUser();
            if (loggedUser != null) {
                if (getString(R.string.brand_previnter).equalsIgnoreCase(loggedUser.getBrand())) {
                    return R.style.SIACISecondaryTheme;
                } else if (getString(R.string.brand_asfe).equalsIgnoreCase(loggedUser.getBrand())) {
                    return R.style.SIACIASFETheme;
                } else if (getString(R.string.BRAND_BDAE).equalsIgnoreCase(loggedUser.getBrand())) {
                    return R.style.SIACIBDAETheme;
                }
            }
        }
        return R.style.SIACIPrimaryTheme;
    }

    /**
     * Hook for subclasses that need another theme; onCreate applies and stores whatever it
     * returns.
     */
    protected int getCurrentThemeResId() {
        return resolveThemeResId();
    }

    /*
    Takes the user to the HomeActivity in a new task, sliding the transition
    in the direction that fits the current screen
    */
    protected void navigateToHome() {
        // Leaving AuthenticationActivity for home reads as moving forward, while leaving any other
        // screen reads as going back.
        if (this instanceof AuthenticationActivity) {
            animateForwardTransition();
        } else {
            animateBackTransition();
        }
        Intent intent = new Intent(BaseActivity.this, HomeActivity.class);
        // NEW_TASK with CLEAR_TASK drops every activity already in the task, so back from home
        // does not return here.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        // finish() is overridden to play the back slide; clearing the flag for this one call keeps
        // that slide from replacing the transition already chosen.
        transitionsEnabled = false;
        finish();
        transitionsEnabled = true;
    }

    public void removeDialog() {
        //Attempt to remove the fragment before proceeding
        if (!paused) {
            // A dialog shown by a transaction still pending is found only once that one has run; run
            // only when no dialog is shown, so that a message shown just before one is removed stays
            if (getSupportFragmentManager().findFragmentByTag("dialog") == null) {
                getSupportFragmentManager().executePendingTransactions();
            }
            // With no dialog found, the commit is empty; commit() runs asynchronously, so the
            // removal happens on a later pass of the main thread.
            FragmentTransaction transaction = beginDialogTransaction();
            transaction.commit();
        }
    }

    /*
        Logs the user out and launches the AuthenticationActivity in a new task
        so the user has to log in again
    */
    public void goToLogin() {
        // The session is cleared before the login screen starts, and the task flags leave no
        // screen of the old session on the back stack.
        SiaciApplication.clearSession();
        Intent intent = new Intent(getBaseContext(), AuthenticationActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    /**
     * Goes through showServerError, so the activity finishes with RESULT_CANCELED once the message
     * closes.
     */
    public void handleServerError() {
        showServerError();
    }

    /**
     * Resets the static session state in SiaciApplication, then shows the session-expired message,
     * whose close action calls goToLogin; while paused no message is shown, so goToLogin is not
     * reached from here.
     */
    public void clearSession() {
        SiaciApplication.setInitialized(false);
        SiaciApplication.setLoggedUser((LoggedUser) null);
        SiaciApplication.setUserData((UserData) null);
        SiaciApplication.setMessages((List) null);
        showSessionExpiredDialog();
    }

    /*
        This method displays the no connection error message
    */
    protected void showNoConnectionError() {
        // The null listener means closing the message triggers nothing further.
        showMessageDialog(LanguageManager.translate("ERROR_NO_CONNECTION"), null);
    }

    /*
        This method displays the loading dialog with the spinner in case
        of an ongoing networking operation
    */
    public void showLoading() {
        // The spinner replaces any open dialog; removeDialog, or the next dialog shown, removes it
        // in turn.
        if (!paused) {
            FragmentTransaction transaction = beginDialogTransaction();

            // Create and show the dialog.
            ProgressDialogFragment newFragment = ProgressDialogFragment.newInstance();
            newFragment.show(transaction, "dialog");
        }
    }

    /*
        This method displays a server error dialog and closes the activity
        with a cancelled result when the dialog is closed
    */
    protected void showServerError() {

        // Runs when the message closes: the caller gets RESULT_CANCELED and, through the
        // overridden finish(), the back slide plays.
        DialogUtils.CloseListener closeAction = () -> {
            setResult(RESULT_CANCELED);
            finish();
        };
        showMessageDialog(LanguageManager
                .translate("SERVER_ERROR_OCCURRED"), closeAction);
    }

    protected void showSessionExpiredDialog() {

        // Closing the message logs the user out and opens AuthenticationActivity.
        DialogUtils.CloseListener closeAction = this::goToLogin;
        showMessageDialog(LanguageManager
                .translate("ERROR_SESSION_EXPIRED"), closeAction);
    }

    /**
     * Overrides the transition animation between two activities and gives information
     * to the user of where he is going based on the back button.
     */
    protected void animateBackTransition() {
        if (transitionsEnabled) {
            // overridePendingTransition only takes effect right after startActivity or finish,
            // which is why startActivity, startActivityForResult, finish and onBackPressed call
            // these methods after their super call.
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        }
    }

    /**
     * Overrides the transition animation between two activities and gives information
     * to the user of where he is going based on the forward button.
     */
    protected void animateForwardTransition() {
        if (transitionsEnabled) {
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }

    /*
        The Exception is used for logging and then error is displayed to the user
     */
    public void handleException(Exception ex) {
        // Every exception is shown to the user as a lost connection, whatever its type.
        AppUtils.logError(ex);
        showNoConnectionError();
    }

    @Override
    public void finish() {
        super.finish();
        //Override back transition always
        animateBackTransition();
    }

    protected void trackScreen(int screenNameRes) {
        // -1 marks a screen that is not tracked, and then nothing is sent.
        if (screenNameRes != -1) {
            EasyTracker siaciTracker = EasyTracker.getInstance((Context) this);
            // Translated text, so the dimension value follows the current language.
            String status = toYesNoText(shouldTrackScreen());
            com.google.analytics.tracking.android.MapBuilder builder = com.google.analytics.tracking.android.MapBuilder.createAppView();
            // "&cd" is the screen name parameter of the Analytics hit.
            builder.set("&cd", getString(screenNameRes));
            builder.set(Fields.customDimension(1), status);
            siaciTracker.send(builder.build());
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        //Override back transition always
        animateBackTransition();
    }

    /*
        This is the method used for creating activities and setting the custom theme to them
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ((SiaciApplication) getApplication()).installLayoutFactory(getLayoutInflater());
        // The layout factory is installed before super.onCreate, where AppCompat sets up its own
        // view inflation, and before any layout is inflated.
        super.onCreate(savedInstanceState);
        // Removes a dialog that super.onCreate may have restored along with the other fragments
        // from saved state.
        removeDialog();
        ActionBar actionBar = getSupportActionBar();

        if (null != actionBar) {
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            // Runs only when there is an action bar, so screens without one keep their declared
            // theme and store nothing.
            setActivityTheme(this, getCurrentThemeResId());
            // SplashActivity keeps the action bar object but hides it.
            if (this instanceof SplashActivity) {
                actionBar.hide();
            }
        }

        try {
            ViewConfiguration config = ViewConfiguration.get(this);
            // Sets the private field so that ViewConfiguration reports no permanent menu key; if
            // the platform lacks the field or blocks access, the error is only logged.
            Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
            if (null != menuKeyField) {
                menuKeyField.setAccessible(true);
                menuKeyField.setBoolean(config, false);
            }
        } catch (NoSuchFieldException | IllegalAccessException e) {
            AppUtils.logError(e);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Codes 1 to 3 reach only the shared grant check below, while code 4 first notifies
        // permissionListener and then also reaches it; any other code returns early. For example,
        // code 4 granted calls onComplete and then onPermissionGranted(4), and code 7 granted
        // calls neither.
        switch (requestCode) {
            case 1:
            case 2:
            case 3:
                break;
            case 4:
                // An empty grantResults, which the platform sends when a request is interrupted,
                // counts as denied.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (null != permissionListener) {
                        permissionListener.onComplete();
                    }
                }
                break;
            default:
                //Other request codes are not handled here
                return;
        }

        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            onPermissionGranted(requestCode);
        }
    }

    /**
     * Override to perform operations in subclasses depending on the required permission.
     */
    protected void onPermissionGranted(int requestCode) {
        //NO-OP
    }

    /*
        Removes any leftover dialog and tracks the screen when the activity resumes
     */
    @Override
    protected void onResume() {
        // Must be cleared before removeDialog, which does nothing while paused.
        paused = false;

        //Make sure to remove any dialogs before doing anything else
        removeDialog();

        //Track screen
        trackScreen(getScreenNameRes());
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Set before the state is saved, since dialog transactions committed after this point
        // would throw.
        paused = true;
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with activityStop in onStop, so EasyTracker sees when each screen becomes visible
        // and hidden.
        EasyTracker.getInstance((Context) this).activityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EasyTracker.getInstance((Context) this).activityStop(this);
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        //Override forward transition always
        animateForwardTransition();
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        //Override forward transition always
        animateForwardTransition();
    }

    /**
     * The listener may be null; any dialog already under the "dialog" tag is removed first, so at
     * most one is shown.
     */
    public void showMessageDialog(String message, DialogUtils.CloseListener listener) {

        if (!paused) {
            FragmentTransaction transaction = beginDialogTransaction();
            // Create and show the dialog.
            MessageDialogFragment newFragment = MessageDialogFragment.newMessageInstance(message, listener);
            newFragment.show(transaction, "dialog");
        }
    }

    /**
     * Same as showMessageDialog, except the content is a resource id passed to newLayoutInstance
     * instead of text.
     */
    protected void showMessageDialogById(int messageId, DialogUtils.CloseListener listener) {

        if (!paused) {
            FragmentTransaction transaction = beginDialogTransaction();
            // Create and show the dialog.
            MessageDialogFragment newFragment = MessageDialogFragment.newLayoutInstance(messageId, listener);
            newFragment.show(transaction, "dialog");
        }
    }

    /**
     * Adds a button with the given text; important is passed to the fragment unchanged.
     */
    protected void showQuestionDialog(String message, String buttonMessage, boolean important, DialogUtils.CloseListener listener) {

        if (!paused) {
            FragmentTransaction transaction = beginDialogTransaction();

            // Create and show the dialog.
            MessageDialogFragment newFragment = MessageDialogFragment.newButtonInstance(message, buttonMessage, important, listener);
            newFragment.show(transaction, "dialog");
        }
    }

    /**
     * Ignored when the dialog is null or the activity is paused; both overloads share the single
     * "dialog" tag, so a choice dialog replaces any message or spinner.
     */
    protected <T> void showSimpleDialog(SingleChoiceDialog<T> dialog) {
        if (!paused && dialog != null) {
            dialog.show(beginDialogTransaction(), "dialog");
        }
    }

    protected <T> void showSimpleDialog(MultiChoiceDialog<T> dialog) {
        if (!paused && dialog != null) {
            dialog.show(beginDialogTransaction(), "dialog");
        }
    }

    private static String toYesNoText(boolean property) {
        return LanguageManager.translate(property ? "YES" : "NO");
    }

    /**
     * Returns null when no view has the id or type is null; a view of another class makes
     * Class.cast throw ClassCastException.
     */
    public <T extends View> T findViewOfType(int id, Class<T> type) {
        View view = findViewById(id);
        if (view != null && type != null) {
            return type.cast(view);
        } else {
            return null;
        }
    }

    /**
     * Only one callback is kept: a later call replaces it, and null stops notification.
     */
    public void setPermissionListener(PermissionUtils.PermissionCallback permissionListener) {
        this.permissionListener = permissionListener;
    }
}
