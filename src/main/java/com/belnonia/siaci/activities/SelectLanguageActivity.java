/*
 * Lets the user choose the app language by swapping two fragments in the same container. It opens
 * on the device language, falling back to English when the registry has no match, and shows the
 * list fragment, where validating that default commits it and moves on. Picking another language
 * previews it through setLocale and shows the confirm fragment. There, confirming commits the
 * picked language, and cancelling restores the default locale and the list. Commits go through
 * applyLanguage and lead to openNextScreen; previews and reverts use setLocale only.
 */
package com.belnonia.siaci.activities;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.ImageButton;

import com.belnonia.siaci.R;
import com.belnonia.siaci.biometric2.ConfirmLanguageFragment;
import com.belnonia.siaci.biometric2.SelectLanguageFragment;
import com.belnonia.siaci.util.LanguageManager;
import com.belnonia.siaci.model.webservices.Language;
import com.belnonia.siaci.model.webservices.LanguageRegistry;

import java.util.Locale;

public class SelectLanguageActivity extends BaseActivity2 implements SelectLanguageFragment.DefaultLanguageListener, SelectLanguageFragment.LanguageChoiceListener, ConfirmLanguageFragment.ConfirmListener, ConfirmLanguageFragment.CancelListener {

    /**
     * The detected language, kept so that a cancelled choice can be reverted to it.
     */
    private Language defaultLanguage;
    private FragmentManager fragmentManager;
    /**
     * Set only by selectLanguageByCode and read when the user confirms.
     */
    private Language selectedLanguage;
    private SharedPreferences prefs;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        return true;
    }

    @Override
    public void onConfirm() {
        LanguageManager.applyLanguage(getBaseContext(), selectedLanguage);
        openNextScreen();
    }

    @Override
    public void onCancel() {
        // Undoes the preview locale set in onLanguageChosen before the list is shown again.
        LanguageManager.setLocale(getBaseContext(), defaultLanguage);
        showLanguageListFragment();
    }

    /**
     * The user pressed yes, validating the default Language
     **/
    @Override
    public void onDefaultValidated() {
        LanguageManager.applyLanguage(getBaseContext(), defaultLanguage);
        openNextScreen();
    }

    @Override
    public void onLanguageChosen(Language item) {
        LanguageManager.setLocale(getBaseContext(), item);
        selectLanguageByCode(item.getCodeStore());
        showLanguageConfirmFragment();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_language);

        prefs = getSharedPreferences("siaci_preferences", Context.MODE_PRIVATE);
        ((ImageButton) findViewById(R.id.backButton)).setVisibility(View.INVISIBLE);
        findViewById(R.id.logoutButton).setVisibility(View.INVISIBLE);
        detectDeviceLanguage();
        showLanguageListFragment();
    }

    private void detectDeviceLanguage() {
        String currentLang = Locale.getDefault().getLanguage();
        defaultLanguage = LanguageRegistry.findLanguageByCode(currentLang);
        if (defaultLanguage == null) {
            defaultLanguage = LanguageRegistry.findLanguageByCode("en");
        }
        LanguageManager.setLocale(getBaseContext(), defaultLanguage);
    }

    private void showLanguageConfirmFragment() {
        //Get the fragment manager
        if (fragmentManager == null) {
            fragmentManager = getFragmentManager();
        }

        fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // replace removes whatever fragment is in the container, so the list and confirm fragments
        // are never shown together.
        fragmentTransaction.replace(R.id.selectLanguageContainer, new ConfirmLanguageFragment());
        fragmentTransaction.commit();

    }

    private void showLanguageListFragment() {
        //Get the fragment manager
        if (fragmentManager == null) {
            fragmentManager = getFragmentManager();
        }

        fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.selectLanguageContainer, new SelectLanguageFragment());
        fragmentTransaction.commit();

    }

    @Override
    protected boolean shouldTrackScreen() {
        return false;
    }

    private void openNextScreen() {
        Intent i;
        // Users who have already accepted the legal terms go straight to authentication, and a
        // missing key reads as not accepted. The flags clear the task so that Back cannot return
        // to language selection.
        if (prefs.getBoolean("legals_accepted", false)) {
            i = new Intent(SelectLanguageActivity.this, AuthenticationActivity.class);
        } else {
            i = new Intent(SelectLanguageActivity.this, LegalsActivity.class);
        }
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
        finish();
    }

    /**
     * The chosen item is looked up again by its store code; if the registry does not know the
     * code, selectedLanguage keeps its earlier value.
     */
    private void selectLanguageByCode(String code) {
        Language langStored = LanguageRegistry.findLanguageByCode(code);
        if (langStored != null) {
            selectedLanguage = LanguageRegistry.findLanguageByCode(code);
        }

    }

    @Override
    protected int getScreenNameRes() {
        return (R.string.ga_params_language);
    }
}
