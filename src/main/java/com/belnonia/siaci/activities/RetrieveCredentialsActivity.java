/*
 * Collects a person's last name, first name, birth date and email, checks them on the client and,
 * when they pass, sends them in the background through a CredentialsRetrievalTask. The birth date
 * can only be picked through a DatePickerDialog, whose listener stores it in birthDate and writes
 * its formatted text into the field. Pressing the obtain button runs the empty-field check first,
 * then the email pattern, and only then builds a UserProfile and starts the request. The callback
 * either opens the confirmation screen and finishes this one, or reports a server timeout or an
 * unreachable member on this screen.
 */
package com.belnonia.siaci.activities;

import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;

import com.belnonia.siaci.R;
import com.belnonia.siaci.composant.SIACIButton;
import com.belnonia.siaci.composant.SIACIEditText;
import com.belnonia.siaci.composant.SIACITextView;
import com.belnonia.siaci.network.CredentialsRetrievalTask;
import com.belnonia.siaci.network.callbacks.ActivityCallback;
import com.belnonia.siaci.network.params.UserProfile;
import com.belnonia.siaci.util.AppUtils;
import com.belnonia.siaci.util.LanguageManager;
import com.belnonia.siaci.model.webservices.RetrieveCredentialsResponse;

import java.util.Calendar;
import java.util.Date;

public class RetrieveCredentialsActivity extends BaseActivity2 {

    // for the view
    private SIACIEditText lastNameField, firstNameField, emailField;
    private SIACIEditText birthDateField;
    private SIACITextView helpText, infoText;
    private ImageView errorImage;

    private DatePickerDialog datePickerDialog;
    /**
     * Starts as the current instant and is replaced only by onDateSet; this value is what the
     * request sends, not the field's text.
     */
    private Date birthDate = new Date();

    // listener that pops up after the user choose an item in the date selection picker
    private OnDateSetListener dateSetListener = new OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {

            // getInstance starts from now, so only year, month and day are overwritten and the
            // time of day at picking is kept; monthOfYear is zero-based like Calendar.MONTH, so it
            // needs no adjustment.
            Calendar newDate = Calendar.getInstance();
            newDate.set(Calendar.YEAR, year);
            newDate.set(Calendar.MONTH, monthOfYear);
            newDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);

            birthDate = newDate.getTime();
            String dateAsString = AppUtils.dateFormat.format(birthDate);
            birthDateField.setText(dateAsString);
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_retrieve_credentials);
        findViewById(R.id.logoutButton).setVisibility(View.INVISIBLE);
        errorImage = (ImageView) findViewById(R.id.imgObtenirIdentifiantError);
        infoText = (SIACITextView) findViewById(R.id.tvObtenirIdentifiantInfo);
        lastNameField = (SIACIEditText) findViewById(R.id.etNomAssure);
        firstNameField = (SIACIEditText) findViewById(R.id.etPrenomAssure);
        birthDateField = (SIACIEditText) findViewById(R.id.etDateNaissanceAssure);
        emailField = (SIACIEditText) findViewById(R.id.etEmailAssure);
        Button obtainButton = (SIACIButton) findViewById(R.id.btnOkObtenirIdentifiant);
        helpText = (SIACITextView) findViewById(R.id.tvObtenirIdentifiantInfoHelp);

        setupDatePicker();

        obtainButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blank when every field has text; otherwise it holds the hints of the blank
                // fields, joined by commas, and is inserted into the translated warning.
                String emptyFieldsList = buildEmptyFieldsMessage();

                // check if there are some missing data
                if (emptyFieldsList.trim().length() > 0) {
                    showMessageDialog(LanguageManager.translate("EMPTY_FORM_WARNING_MESSAGE_TEMPLATE",
                            emptyFieldsList), null);
                    return;
                }

                String userEmail = emailField.getText().toString();
                String emailRegex = "[a-zA-Z0-9._-]+@[a-zA-Z0-9.-]+\\.+[a-zA-Z]+";
                // checks whether the email address entered is correct
                if (!(userEmail.matches(emailRegex) && emailField.getText().toString().length() > 0)) {
                    showMessageDialog(LanguageManager.translate("INVALID_EMAIL_AND_RETRY"), null);
                    return;
                }
                submitCredentialsRequest();
            }

        });
    }

    /**
     * Fields are checked in display order, so the message names them as they appear on the form.
     */
    private String buildEmptyFieldsMessage() {
        StringBuilder sb = new StringBuilder();

        appendIfEmpty(lastNameField, sb);
        appendIfEmpty(firstNameField, sb);
        appendIfEmpty(birthDateField, sb);
        appendIfEmpty(emailField, sb);

        return sb.toString();
    }

    /**
     * A field holding only spaces counts as empty because of the trim. The separator is added only
     * once the builder already holds a name, so a missing last name and email give the two hints
     * joined by one comma and space, with no leading comma. The field's hint serves as its label.
     */
    private static void appendIfEmpty(EditText field, StringBuilder builder) {
        if (field.getText().toString().trim().length() <= 0) {
            if (!builder.toString().trim().isEmpty()) {
                builder.append(", ");
            }
            builder.append(field.getHint());
        }
    }

    /**
     * The user id is fixed at 1, and the birth date comes from birthDate as set by the picker
     * rather than from the field's text.
     */
    private void submitCredentialsRequest() {
        UserProfile user = new UserProfile();
        user.setUserId(1);
        user.setEmail(lastNameField.getText().toString());
        user.setPhone(firstNameField.getText().toString());
        user.setName(emailField.getText().toString());

        user.setBirthDate(birthDate);
        retrieveCredentials(user);
    }

    /**
     * This method initializes the datePicker Dialog.<br/>
     */
    private void setupDatePicker() {

        // Only the year is set, so the picker opens on today's month and day in 1990.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, 1990);
        datePickerDialog = new DatePickerDialog(this,
                dateSetListener,
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));

        // setups the buttons displayed on the date selection popup
        datePickerDialog.setButton(DatePickerDialog.BUTTON_NEGATIVE, LanguageManager.translate("CANCEL_UPPERCASE"), datePickerDialog);
        datePickerDialog.setButton(DatePickerDialog.BUTTON_POSITIVE, LanguageManager.translate("HEALTH_BOOK_FORM_BUTTON_VALIDATE_UPPERCASE"), datePickerDialog);

        birthDateField.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // shows the popup after user presses in the input field
                    datePickerDialog.show();
                    // Focus moves away right after the picker opens, so the birth date field never
                    // keeps focus and the next touch gains focus again and reopens the picker.
                    emailField.requestFocus();
                }
            }
        });
    }


    private void retrieveCredentials(UserProfile user) {

        // When the profile has no name, no request is sent and no loading indicator is shown.
        if (user.getName() != null) {
            ActivityCallback<RetrieveCredentialsResponse> callback = new ActivityCallback<RetrieveCredentialsResponse>(this) {
                @Override
                public void onSuccess(RetrieveCredentialsResponse result) {
                    // Runs first in every branch; a null result is treated as a server timeout.
                    RetrieveCredentialsActivity.this.removeDialog();
                    if (result == null) {
                        RetrieveCredentialsActivity.this.showMessageDialog(LanguageManager.translate("ERROR_SERVER_TIMEOUT"), null);
                    } else {
                        // Any positive count of sent mails counts as success, and finishing here
                        // keeps Back from returning to the form.
                        if (result.getMailSent() >= 1) {
                            Intent intent = new Intent(RetrieveCredentialsActivity.this, RetrieveCredentialsConfirmActivity.class);
                            startActivity(intent);
                            RetrieveCredentialsActivity.this.finish();
                        } else { // no mail sent
                            showUnreachableError();
                        }
                    }
                }
            };

            String url = getString(R.string.webservice_url);
            AsyncTask<UserProfile, Integer, RetrieveCredentialsResponse> task = new CredentialsRetrievalTask(callback, url, RetrieveCredentialsActivity.this);
            // The loading indicator goes up before the task starts, so it covers the whole
            // request.
            showLoading();
            task.execute(user);
        }
    }

    /**
     * Reports the failure in place instead of leaving the screen: the info text is replaced and
     * the error image and help text become visible, while the form keeps its input for another
     * try.
     */
    private void showUnreachableError() {
        errorImage.setVisibility(View.VISIBLE);
        infoText.setText(LanguageManager.translate("UNREACHABLE_ADHERENT"));
        helpText.setVisibility(View.VISIBLE);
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
