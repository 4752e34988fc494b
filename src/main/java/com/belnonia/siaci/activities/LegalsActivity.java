/*
 * Shows the translated terms and uses one stored flag to decide whether the screen is a step of
 * the first start or a read-only view. The flag is read once in onCreate from the private
 * preferences file. When the flag is unset, the accept button is shown and wired to acceptLegals.
 * acceptLegals stores the flag with apply, starts AuthenticationActivity in a fresh task, and
 * finishes this screen.
 */
package com.belnonia.siaci.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import com.belnonia.siaci.R;
import com.belnonia.siaci.composant.SIACIButton;
import com.belnonia.siaci.composant.SIACITextView;
import com.belnonia.siaci.util.LanguageManager;

/**
 * Terms and conditions. Until they are accepted (pref "legals_accepted", read by the splash and
 * language screens) the screen is a step of the first start, and accepting goes on to login.
 * Once accepted, as from the menu after login, it only shows them.
 */
public class LegalsActivity extends BaseActivity2 {

    /**
     * Private preferences opened in onCreate; the file name and the "legals_accepted" key must
     * stay the same as those used by the other screens that read the flag.
     */
    private SharedPreferences prefs;

    private void acceptLegals() {
        // apply writes to disk in the background, but the in-memory value changes at once, so a
        // screen that reads the flag right after sees it set.
        prefs.edit().putBoolean("legals_accepted", true).apply();
        Intent intent = new Intent(LegalsActivity.this, AuthenticationActivity.class);
        // Clears the task so Back cannot return to the terms.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_legals);
        prefs = getSharedPreferences("siaci_preferences", Context.MODE_PRIVATE);

        SIACITextView title = findViewById(R.id.terms_title);
        title.setText(LanguageManager.translate("NAVIGATION_BUTTON_TERMS_AND_CONDITIONS"));
        SIACITextView text = findViewById(R.id.legals_text);
        text.setText(LanguageManager.translate("LEGALS_TEXT"));

        SIACIButton acceptButton = findViewById(R.id.legalAccept);
        // Once the flag is set, the button is gone and the back button stays, so the screen only
        // shows the text.
        if (prefs.getBoolean("legals_accepted", false)) {
            acceptButton.setVisibility(View.GONE);
        } else {
            // First start: this screen is the root of the task, so there is nothing to go back to.
            hideBackButton();
            acceptButton.setText(LanguageManager.translate("LEGALS_ACCEPT"));
            acceptButton.setOnClickListener(view -> acceptLegals());
        }
    }

    @Override
    protected int getScreenNameRes() {
        return R.string.ga_legals;
    }

    @Override
    protected boolean shouldTrackScreen() {
        // Shown before login too, so no session is required.
        return false;
    }
}
