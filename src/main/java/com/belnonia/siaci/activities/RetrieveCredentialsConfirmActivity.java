/*
 * Confirms that a credentials request reported a sent mail. Its only action is an OK button that
 * finishes the activity; the form screen has already finished itself, so Back and OK both leave
 * this flow.
 */
package com.belnonia.siaci.activities;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import com.belnonia.siaci.R;
import com.belnonia.siaci.composant.SIACIButton;

public class RetrieveCredentialsConfirmActivity extends BaseActivity2 {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_retrieve_credentials_confirm);

        Button okButton = (SIACIButton) findViewById(R.id.btnOkEnvoiIdentifiant);

        okButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected boolean shouldTrackScreen() {
        return false;
    }

    @Override
    protected int getScreenNameRes() {
        return R.string.ga_connexion_obtention_identifiants;
    }
}
