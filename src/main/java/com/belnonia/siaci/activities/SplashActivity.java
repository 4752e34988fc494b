/*
 * Shows the splash layout while startup translations and the remote app version are checked, then
 * routes to language selection, legal terms or authentication. Online, two asynchronous results
 * race, the translation update callback and the remote config listener, and waitingForCheck
 * decides which one may navigate. Offline, translations come from local data and navigation is
 * scheduled at once. Navigation itself waits two seconds before starting the next activity.
 */
package com.belnonia.siaci.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

import com.belnonia.siaci.R;
import com.belnonia.siaci.services.ResponseParser;
import com.belnonia.siaci.services.RemoteConfigManager;
import com.belnonia.siaci.util.AppUtils;
import com.belnonia.siaci.util.ConnectionChecker;
import com.belnonia.siaci.util.DialogUtils;
import com.belnonia.siaci.util.LanguageManager;

public class SplashActivity extends BaseActivity {
    /**
     * True from before the update check starts until the version check decides the app may
     * continue; it stays true when an update is required, so no path navigates past the update
     * dialog.
     */
    private boolean waitingForCheck;
    private ResponseParser startupManager;
    private SharedPreferences prefs;

    /**
     * The app counts as outdated when compareVersions returns a negative result for the fixed
     * current version against the remote config value.
     */
    private static boolean isAppOutdated(RemoteConfigManager remoteConfigManager) {
        String currentVersion = "2.5.3";
        String storeVersion = remoteConfigManager.getString("version_app_prod_android");
        return ResponseParser.compareVersions(currentVersion, storeVersion) < 0;
    }

    private void checkVersion() {
        RemoteConfigManager remoteConfigManager = new RemoteConfigManager(this);
        remoteConfigManager.setListener(() -> {
            if (isAppOutdated(remoteConfigManager)) {
                showUpdateDialog();
                // Still waiting, so translations arriving later do not navigate past the dialog.
                return;
            } else if (!startupManager.getUpdating()) {
                // Skipped while the translation update is still running; onDownloaded later
                // navigates through onUpToDate, once waitingForCheck has been cleared below.
                goToNextScreen();
            }
            // Cleared after the decision, so translations arriving later navigate by themselves.
            waitingForCheck = false;
        });
    }

    private void showUpdateDialog() {
        DialogUtils.CloseListener closeListener = () ->
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getStoreUrl())));
        showQuestionDialog(
                LanguageManager.translate("APP_MUST_BE_UPDATED", AppUtils.getVersionName(this)),
                LanguageManager.translate("DOWNLOAD_UPDATE"),
                false,
                closeListener
        );
    }

    private void prepareStartup() {
        // Bundled languages are loaded only when no translations exist yet, while local
        // translations are loaded in every case.
        if (!startupManager.hasTranslations()) {
            startupManager.loadBundledLanguages();
        }
        startupManager.loadLocalTranslations();
    }

    private static String getStoreUrl() {
        // French is used for the page language when no current language is set.
        return "https://play.google.com/store/apps/details?id=com.belnonia.siaci&hl="
                + (LanguageManager.getCurrentLanguage() != null ? LanguageManager.getCurrentLanguage().getCodeStore() : "fr");
    }

    public void goToNextScreen() {
        Handler handler = new Handler();
        // Duration du Splash Screen
        int splashDuration = 2000;

        // The route is read when the delay ends, not when it is scheduled: with no stored language
        // it goes to language selection, with unaccepted legal terms to the legal screen, and
        // otherwise to authentication. finish keeps Back from returning to the splash.
        handler.postDelayed(() -> {
            Intent intent;
            String storedLanguage = prefs.getString("language", "");

            if ("".equals(storedLanguage)) {
                intent = new Intent(SplashActivity.this, SelectLanguageActivity.class);
            } else if (!prefs.getBoolean("legals_accepted", false)) {
                intent = new Intent(SplashActivity.this, LegalsActivity.class);
            } else {
                intent = new Intent(SplashActivity.this, AuthenticationActivity.class);
            }
            startActivity(intent);
            finish();
        }, splashDuration);
    }

    public void applyStoredLanguage() {
        LanguageManager.setLocale(this, LanguageManager.getSavedLanguage());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is added, so this call precedes
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        prefs = getSharedPreferences("siaci_preferences", Context.MODE_PRIVATE);
        startupManager = new ResponseParser(getApplicationContext());

        setContentView(R.layout.activity_splash);
        if (ConnectionChecker.isConnected(this)) {
            // Set before the config load starts so a fast onUpToDate waits for the version
            // check.
            waitingForCheck = true;
            prepareStartup();
            startupManager.checkForUpdates(this, false, new ResponseParser.SessionCallback() {
                @Override
                public void onUpToDate() {
                    if (!waitingForCheck) {
                        goToNextScreen();
                    }
                }

                @Override
                public void onDownloaded() {
                    // After a download the stored language is applied again to the new catalog and
                    // startup goes on as when the translations were up to date.
                    applyStoredLanguage();
                    onUpToDate();
                }
            });
            // Applied right after the update check starts, and applied again by onDownloaded if
            // new translations arrive.
            applyStoredLanguage();
            checkVersion();
        } else {
            prepareStartup();
            applyStoredLanguage();
            goToNextScreen();
        }
    }

    @Override
    protected boolean shouldTrackScreen() {
        return false;
    }

    @Override
    protected int getScreenNameRes() {
        return R.string.ga_accueil;
    }
}
