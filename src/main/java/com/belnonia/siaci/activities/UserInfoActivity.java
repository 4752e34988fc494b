/*
 * Shows the member's name and lets them edit their postal address, nationality, expatriation
 * country, telephone and email, then sends the changes to a web service. onCreate reads the
 * confirm flag, binds views, starts the country-list download and fills the fields from the
 * UserData held by SiaciApplication; onResume then enables each field from its read-only flags.
 * The AdresseDetail subtype (FR, USA or ROW) decides the address layout, and picking a new country
 * clears the inputs and swaps in an empty detail of the matching subtype. Validation checks the
 * email pattern and the required fields, then copies the inputs back into UserData and runs
 * UserDataUpdateTask; RESULT_OK is set only after a save the user has confirmed.
 */
package com.belnonia.siaci.activities;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;

import com.belnonia.siaci.R;
import com.belnonia.siaci.SiaciApplication;
import com.belnonia.siaci.composant.SIACIButton;
import com.belnonia.siaci.composant.SIACIEditText;
import com.belnonia.siaci.composant.SIACITextView;
import com.belnonia.siaci.model.webservices.Adresse;
import com.belnonia.siaci.model.webservices.AdresseDetailFR;
import com.belnonia.siaci.model.webservices.AdresseDetailROW;
import com.belnonia.siaci.model.webservices.AdresseDetailUSA;
import com.belnonia.siaci.model.webservices.ListLocations;
import com.belnonia.siaci.model.webservices.UserData;
import com.belnonia.siaci.model.enums.CountryCode;
import com.belnonia.siaci.network.LocationsTask;
import com.belnonia.siaci.network.UserDataUpdateTask;
import com.belnonia.siaci.network.callbacks.ActivityCallback;
import com.belnonia.siaci.network.params.SearchFilter;
import com.belnonia.siaci.util.DialogUtils;
import com.belnonia.siaci.util.LanguageManager;

import java.util.ArrayList;

/**
 * Screen tracking is driven by the getScreenNameRes and shouldTrackScreen overrides; the user data
 * lives in SiaciApplication, so the fields here hold only views, the downloaded country list and
 * the confirm flag.
 */
public class UserInfoActivity extends BaseActivity {

    /**
     * Key used both for the launching intent's extra and for the saved instance state, so confirm
     * mode survives recreation; restoreConfirmFlag reads it from both places.
     */
    protected static final String EXTRA_SHOW_CONFIRM = "EXTRA_SHOW_CONFIRM";

    private TextView nameText;
    private SIACITextView nationalityView;
    private SIACITextView expatriationCountryView;
    /**
     * Which address inputs are visible and required depends on the AdresseDetail subtype: FR uses
     * address 1-4, zip code and city; USA uses information, street, city and zip/state; other
     * countries use address 1-4 and the combined city/zip input.
     */
    private SIACIEditText streetInput;
    private SIACIEditText address1Input;
    private SIACIEditText address2Input;
    private SIACIEditText address3Input;
    private SIACIEditText address4Input;
    private SIACIEditText informationInput;
    private SIACIEditText zipCodeInput;
    private SIACIEditText cityInput;
    private SIACIEditText cityZipCodeInput;
    private SIACIEditText zipStateInput;
    private SIACITextView countryView;
    private SIACIEditText telephoneInput;
    private SIACIEditText emailInput;
    /**
     * Country list from LocationsTask; it stays null until a non-empty list arrives, and while it
     * is null the three picker views ignore clicks.
     */
    private ArrayList<ListLocations.DataWithId> countries;

    /**
     * True when the screen is opened to confirm details: back is ignored, the back button is
     * hidden, instructions are shown and a different screen name is reported.
     */
    private boolean showConfirm;

    @Override
    protected int getScreenNameRes() {
        // The reported name follows the current mode, so it reflects whatever restoreConfirmFlag
        // last set.
        return showConfirm ? R.string.ga_connexion_validation_coordonnees : R.string.ga_params_informations_personnelles;
    }

    @Override
    protected boolean shouldTrackScreen() {
        return true;
    }

    @Override
    public void onBackPressed() {
        // In confirm mode back is swallowed, so the user leaves by validating instead.
        if (showConfirm) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before bindViews, which reads showConfirm to hide the back button and show the
        // instructions.
        restoreConfirmFlag(getIntent(), savedInstanceState);

        setContentView(R.layout.activity_user_info);
        bindViews();
        // Runs after bindViews because it writes into the bound fields and hides the inputs that
        // do not belong to the stored address type.
        fillFieldsFromUserData();
        setPickerListeners();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Runs the same restore as onCreate, after the framework restores view state.
        super.onRestoreInstanceState(savedInstanceState);
        restoreConfirmFlag(getIntent(), savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Enabled states are recomputed from the current UserData read-only flags on every resume,
        // not only at creation.
        updateEditableStates();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so restoreConfirmFlag can recover the mode after recreation, even when the intent
        // lacks the extra.
        outState.putBoolean(EXTRA_SHOW_CONFIRM, showConfirm);
    }

    /**
     * Swaps in an empty detail object of the subtype matching the picked country code, which drops
     * any values the old detail held; nothing happens when there is no UserData or address. Later
     * validation and copyFieldsToUserData branch on the new subtype.
     */
    private static void setAddressDetailForCountry(ListLocations.DataWithId country) {
        UserData data = SiaciApplication.getUserData();
        if (data != null && data.getAdresse() != null) {
            Adresse adresse = data.getAdresse();
            if (adresse != null) {
                // France and USA get their own subtype; any other code gets the rest-of-world
                // subtype.
                if (CountryCode.FRANCE.getCode().equals(country.getId())) {
                    adresse.setAdresseDetail(new AdresseDetailFR());
                } else if (CountryCode.USA.getCode().equals(country.getId())) {
                    adresse.setAdresseDetail(new AdresseDetailUSA());
                } else {
                    adresse.setAdresseDetail(new AdresseDetailROW());
                }
            }
        }
    }

    private void hideFieldsForCountry(ListLocations.DataWithId country) {
        // Starts with every address input visible and empty, so the hiding below leaves one
        // country's layout, the same sets that fillFieldsFromUserData hides for each detail type.
        resetAddressFields();

        // For an id of "DE" neither branch matches, so the else branch hides street, city,
        // zip/state, zip code and information, leaving address 1-4 and the combined city/zip
        // input.
        if ("FR".equals(country.getId())) {
            // Show only Adresse 1-4, Code postal, Ville
            streetInput.setVisibility(View.GONE);
            cityZipCodeInput.setVisibility(View.GONE);
            zipStateInput.setVisibility(View.GONE);
            informationInput.setVisibility(View.GONE);
        } else if ("US".equals(country.getId())) {
            // Show only Co, Number and Street, City, State and ZipCode
            address1Input.setVisibility(View.GONE);
            address2Input.setVisibility(View.GONE);
            address3Input.setVisibility(View.GONE);
            address4Input.setVisibility(View.GONE);
            zipCodeInput.setVisibility(View.GONE);
            cityZipCodeInput.setVisibility(View.GONE);
        } else {
            // Show only Adresse 1-4, Ville/Code Postal
            streetInput.setVisibility(View.GONE);
            cityInput.setVisibility(View.GONE);
            zipStateInput.setVisibility(View.GONE);
            zipCodeInput.setVisibility(View.GONE);
            informationInput.setVisibility(View.GONE);
        }
    }

    private void restoreConfirmFlag(Intent intent, Bundle bundle) {
        // The intent extra is applied first and the saved bundle second, so a saved value wins: an
        // intent with true and a bundle with false leaves showConfirm false. With neither present
        // the field keeps its current value.
        if (intent != null && intent.hasExtra(EXTRA_SHOW_CONFIRM)) {
            showConfirm = intent.getBooleanExtra(EXTRA_SHOW_CONFIRM, false);
        }

        if (bundle != null && bundle.containsKey(EXTRA_SHOW_CONFIRM)) {
            showConfirm = bundle.getBoolean(EXTRA_SHOW_CONFIRM);
        }
    }

    private void bindViews() {
        // Each lookup casts to a specific view class, so the layout must use those classes for
        // these ids.
        nameText = (TextView) findViewById(R.id.nom_prenom_adherant);
        SIACITextView instructionsView = (SIACITextView) findViewById(R.id.instructions);
        nationalityView = (SIACITextView) findViewById(R.id.nationalite);
        expatriationCountryView = (SIACITextView) findViewById(R.id.pays_expatriation);
        informationInput = (SIACIEditText) findViewById(R.id.informations);
        streetInput = (SIACIEditText) findViewById(R.id.numero_et_rue);
        address1Input = (SIACIEditText) findViewById(R.id.address_1);
        address2Input = (SIACIEditText) findViewById(R.id.address_2);
        address3Input = (SIACIEditText) findViewById(R.id.address_3);
        address4Input = (SIACIEditText) findViewById(R.id.address_4);
        zipCodeInput = (SIACIEditText) findViewById(R.id.zip_code);
        cityInput = (SIACIEditText) findViewById(R.id.city);
        cityZipCodeInput = (SIACIEditText) findViewById(R.id.city_zip_code);
        zipStateInput = (SIACIEditText) findViewById(R.id.zip_state);
        countryView = (SIACITextView) findViewById(R.id.country);
        telephoneInput = (SIACIEditText) findViewById(R.id.telephone_input);
        emailInput = (SIACIEditText) findViewById(R.id.email_input);
        // The validate handler reads the inputs bound above only when it is clicked.
        setupValidateButton((SIACIButton) findViewById(R.id.button_valid));
        // Relies on showConfirm having been restored before binding.
        if (showConfirm) {
            hideBackButton();
            instructionsView.setVisibility(View.VISIBLE);
        }
        // Starts the country download as part of binding, so it runs once per onCreate.
        loadLocations();
    }

    private void hideBackButton() {
        ActionBar actionBar = getSupportActionBar();
        // The back button is looked up only when the action bar uses a custom view; INVISIBLE
        // keeps the button's space in the layout.
        if ((actionBar != null ? actionBar.getCustomView() : null) != null) {
            ImageButton backButton = (ImageButton) findViewById(R.id.backButton);
            if (backButton != null) {
                backButton.setVisibility(View.INVISIBLE);
            }
        }
    }

    private void loadLocations() {
        ActivityCallback<ListLocations> callback = new ActivityCallback<ListLocations>(this) {

            @Override
            public void onSuccess(ListLocations response) {
                // A missing or empty list leaves countries unchanged, so the pickers stay inert if
                // nothing has loaded yet.
                if (response.getCountries() != null && !response.getCountries().isEmpty()) {
                    countries = response.getCountries();
                }
                removeDialog();
            }

            @Override
            public void onFailure(Exception ignore) {
                // On failure the message dialog's close listener finishes the activity, so a
                // failed load leaves the screen once the message is closed.
                DialogUtils.CloseListener closeListener = new DialogUtils.CloseListener() {
                    @Override
                    public void onClose() {
                        finish();
                    }
                };
                showMessageDialog(LanguageManager.translate("ERROR_NO_CONNECTION"), closeListener);
            };
        };

        String baseUrl = getString(R.string.webservice_url);
        // Authenticated with the logged user key from SiaciApplication; the result comes back
        // through the callback above.
        AsyncTask<SearchFilter, Integer, ListLocations> task = new LocationsTask(callback, baseUrl, this, SiaciApplication.getLoggedUserKey());
        // showLoading is posted to the main thread's queue instead of being called directly, so it
        // runs after the current message; during onCreate that means after creation finishes.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                showLoading();
            }
        });
        // Runs on the thread pool executor, so this download does not queue behind other
        // AsyncTasks on the default serial executor.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new SearchFilter(true));
    }

    private void setPickerListeners() {
        // Each picker gets its own listener and all three open the same country list; only the
        // country view triggers the address reset in createItemSelectedListener.
        nationalityView.setOnClickListener(createPickerClickListener());
        expatriationCountryView.setOnClickListener(createPickerClickListener());
        countryView.setOnClickListener(createPickerClickListener());
    }

    private View.OnClickListener createPickerClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // A click before the list has loaded does nothing.
                if (countries != null) {
                    // A new adapter is built for each click over the shared countries list;
                    // ArrayAdapter shows each item's toString in text1.
                    ArrayAdapter<ListLocations.DataWithId> adapter = new ArrayAdapter<ListLocations.DataWithId>(UserInfoActivity.this, R.layout.simple_list_item, android.R.id.text1, countries);
                    DialogInterface.OnClickListener clickListener = createItemSelectedListener(view, adapter);
                    AlertDialog.Builder builder = new AlertDialog.Builder(UserInfoActivity.this);
                    final View titleView = View.inflate(UserInfoActivity.this, R.layout.dialog_title, null);
                    // The dialog title is the clicked view's hint, so it names the field being
                    // filled.
                    if (titleView != null && titleView.findViewById(R.id.alertTitle) != null) {
                        TextView title = (TextView) titleView.findViewById(R.id.alertTitle);
                        if (title != null && view instanceof TextView) {
                            title.setText(((TextView) view).getHint());
                        }
                    }
                    builder.setCustomTitle(titleView);
                    // -1 opens the list with no item preselected; the listener handles the tap and
                    // closes the dialog.
                    builder.setSingleChoiceItems(adapter, -1, clickListener);
                    builder.show();
                }
            }
        };
    }

    private DialogInterface.OnClickListener createItemSelectedListener(final View view, final ArrayAdapter<ListLocations.DataWithId> adapter) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is the tapped position in the adapter, so it maps directly onto the
                // countries list.
                ListLocations.DataWithId location = adapter.getItem(which);
                if (view instanceof TextView) {
                    setLocationText((TextView) view, location);
                    // Nationality and expatriation country only update their text; picking the
                    // address country also clears and re-lays out the address inputs and replaces
                    // the detail subtype.
                    if (R.id.country == view.getId()) {
                        // If the user has changed country reset all fields
                        if (location != null) {
                            hideFieldsForCountry(location);
                        }
                        setAddressDetailForCountry(location);
                    }
                }
                dialog.dismiss();
            }
        };
    }

    private void resetAddressFields() {
        // Every address input is made visible and emptied, including ones the caller hides again;
        // countryView keeps the just-picked name because this method does not touch it.
        address1Input.setVisibility(View.VISIBLE);
        address1Input.getText().clear();
        address2Input.setVisibility(View.VISIBLE);
        address2Input.getText().clear();
        address3Input.setVisibility(View.VISIBLE);
        address3Input.getText().clear();
        address4Input.setVisibility(View.VISIBLE);
        address4Input.getText().clear();
        zipCodeInput.setVisibility(View.VISIBLE);
        zipCodeInput.getText().clear();
        cityInput.setVisibility(View.VISIBLE);
        cityInput.getText().clear();
        informationInput.setVisibility(View.VISIBLE);
        informationInput.getText().clear();
        streetInput.setVisibility(View.VISIBLE);
        streetInput.getText().clear();
        zipStateInput.setVisibility(View.VISIBLE);
        zipStateInput.getText().clear();
        cityZipCodeInput.setVisibility(View.VISIBLE);
        cityZipCodeInput.getText().clear();
    }

    private void fillFieldsFromUserData() {
        // Reads the application-wide UserData; when there is none, only an error is logged and the
        // fields stay as laid out.
        UserData userData = SiaciApplication.getUserData();
        if (userData != null) {
            Adresse adresse = userData.getAdresse();
            if (adresse != null) {
                // The detail subtype decides which inputs are filled and which are hidden; each
                // branch hides the same set that hideFieldsForCountry hides for that country.
                if (adresse.getAdresseDetail() instanceof AdresseDetailFR) {
                    AdresseDetailFR adresseDetail = (AdresseDetailFR) adresse.getAdresseDetail();
                    address1Input.setText(adresseDetail.getAdresse1());
                    address2Input.setText(adresseDetail.getAdresse2());
                    address3Input.setText(adresseDetail.getAdresse3());
                    address4Input.setText(adresseDetail.getAdresse4());
                    zipCodeInput.setText(adresseDetail.getCodePostal());
                    cityInput.setText(adresseDetail.getVille());
                    countryView.setText(adresseDetail.getPays());

                    streetInput.setVisibility(View.GONE);
                    cityZipCodeInput.setVisibility(View.GONE);
                    zipStateInput.setVisibility(View.GONE);
                    informationInput.setVisibility(View.GONE);
                } else if (adresse.getAdresseDetail() instanceof AdresseDetailUSA) {
                    AdresseDetailUSA adresseDetail = (AdresseDetailUSA) adresse.getAdresseDetail();
                    informationInput.setText(adresseDetail.getCO());
                    streetInput.setText(adresseDetail.getNumeroEtRue());
                    cityInput.setText(adresseDetail.getVille());
                    zipStateInput.setText(adresseDetail.getEtatEtZipcode());
                    countryView.setText(adresseDetail.getPays());

                    address1Input.setVisibility(View.GONE);
                    address2Input.setVisibility(View.GONE);
                    address3Input.setVisibility(View.GONE);
                    address4Input.setVisibility(View.GONE);
                    zipCodeInput.setVisibility(View.GONE);
                    cityZipCodeInput.setVisibility(View.GONE);
                } else if (adresse.getAdresseDetail() instanceof AdresseDetailROW) {
                    AdresseDetailROW adresseDetail = (AdresseDetailROW) adresse.getAdresseDetail();
                    address1Input.setText(adresseDetail.getAdresse1());
                    address2Input.setText(adresseDetail.getAdresse2());
                    address3Input.setText(adresseDetail.getAdresse3());
                    address4Input.setText(adresseDetail.getAdresse4());
                    cityZipCodeInput.setText(adresseDetail.getVilleCodePostal());
                    countryView.setText(adresseDetail.getPays());

                    streetInput.setVisibility(View.GONE);
                    cityInput.setVisibility(View.GONE);
                    zipStateInput.setVisibility(View.GONE);
                    zipCodeInput.setVisibility(View.GONE);
                    informationInput.setVisibility(View.GONE);
                } else {
                    // An unrecognised or null detail fills and hides nothing here; the name and
                    // contact fields below are still filled.
                    Log.e("SIACI UserInfo", "AdresseDetail is instance of nothing!");
                }
            }

            // Shown as first name, a space, then last name: getName "first" and getLastName "last"
            // give "first last".
            nameText.setText(new StringBuilder(userData.getName()).append(" ").append(userData.getLastName()));
            // Each contact entry is optional; a missing one leaves its view as laid out.
            if (userData.getNationality() != null) {
                nationalityView.setText(userData.getNationality().getValue());
            }
            if (userData.getPaysExpatriation() != null) {
                expatriationCountryView.setText(userData.getPaysExpatriation().getValue());
            }
            if (userData.getTelephone()!= null) {
                telephoneInput.setText(userData.getTelephone().getValue());
            }
            if (userData.getEmail() != null) {
                emailInput.setText(userData.getEmail().getValue());
            }
        } else {
            Log.e("SIACI UserInfo", "UserData is null!");
        }
    }

    private void updateEditableStates() {
        // Address inputs follow the single Adresse read-only flag, while nationality, expatriation
        // country, telephone and email follow their own flags.
        UserData userData = SiaciApplication.getUserData();
        if (userData != null) {
            Adresse adresse = userData.getAdresse();
            if (adresse != null) {
                // Only the inputs of the current detail subtype are touched. With a USA detail and
                // isReadonly false, information, street, city and zip/state become enabled, while
                // address 1-4, zip code and the combined city/zip are left unchanged.
                if (adresse.getAdresseDetail() instanceof AdresseDetailFR || adresse.getAdresseDetail() instanceof AdresseDetailROW) {
                    address1Input.setEnabled(!adresse.isReadonly());
                    address2Input.setEnabled(!adresse.isReadonly());
                    address3Input.setEnabled(!adresse.isReadonly());
                    address4Input.setEnabled(!adresse.isReadonly());
                }
                if (adresse.getAdresseDetail() instanceof AdresseDetailFR) {
                    zipCodeInput.setEnabled(!adresse.isReadonly());
                }
                if (adresse.getAdresseDetail() instanceof AdresseDetailFR || adresse.getAdresseDetail() instanceof AdresseDetailUSA) {
                    cityInput.setEnabled(!adresse.isReadonly());
                }
                if (adresse.getAdresseDetail() instanceof AdresseDetailUSA) {
                    informationInput.setEnabled(!adresse.isReadonly());
                    streetInput.setEnabled(!adresse.isReadonly());
                    zipStateInput.setEnabled(!adresse.isReadonly());
                }
                if (adresse.getAdresseDetail() instanceof AdresseDetailROW) {
                    cityZipCodeInput.setEnabled(!adresse.isReadonly());
                }
                // The country picker follows the address flag for every subtype, including an
                // unrecognised one.
                countryView.setEnabled(!adresse.isReadonly());
            }
            if (userData.getNationality() != null) {
                nationalityView.setEnabled(!userData.getNationality().isReadOnly());
            }
            if (userData.getPaysExpatriation() != null) {
                expatriationCountryView.setEnabled(!userData.getPaysExpatriation().isReadOnly());
            }
            if (userData.getTelephone() != null) {
                telephoneInput.setEnabled(!userData.getTelephone().isReadOnly());
            }
            if (userData.getEmail() != null) {
                emailInput.setEnabled(!userData.getEmail().isReadOnly());
            }
        }
    }

    private void setupValidateButton(Button button) {
        if (button != null) {
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!emailInput.getText().toString().matches("[a-zA-Z0-9._-]+@[a-zA-Z0-9.-]+\\.+[a-zA-Z]+") || emailInput.getText().toString().length() <= 0) {
                        showMessageDialog(LanguageManager.translate("INVALID_EMAIL_AND_RETRY"), null);
                        return;
                    }
                    // An empty string means no required field is blank.
                    String emptyFields = buildMissingFieldsList();
                    if (emptyFields.length() > 0) {
                        // The translated template receives the comma-separated hint labels built
                        // by buildMissingFieldsList.
                        String message = LanguageManager.translate("EMPTY_FORM_WARNING_MESSAGE_TEMPLATE", emptyFields);
                        DialogUtils.createMessageDialog(UserInfoActivity.this, message).show();
                    } else {
                        // Copy user input to model
                        UserData userData = SiaciApplication.getUserData();
                        // When getUserData returns null, a fresh UserData is filled instead.
                        if (userData == null) {
                            userData = new UserData();
                        }
                        // The inputs are written into the data object before the request, so the
                        // object passed to the task already carries the edits whatever the outcome
                        // of the save.
                        copyFieldsToUserData(userData);
                        ActivityCallback<Void> callback = createSaveCallback(userData);
                        String baseUrl = getString(R.string.webservice_url);
                        // The session key here comes from getLoggedUser(), not from
                        // getLoggedUserKey as in loadLocations.
                        String sessionKey = SiaciApplication.getLoggedUser().getKey();
                        AsyncTask<UserData, Integer, Void> task = new UserDataUpdateTask(callback, baseUrl, UserInfoActivity.this, sessionKey);
                        showLoading();
                        // execute uses the default executor, unlike the thread pool used for the
                        // locations download.
                        task.execute(userData);
                    }
                }
            });
        }
    }

    /**
     * A null location clears the text instead of leaving the previous name.
     */
    private static void setLocationText(TextView view, ListLocations.DataWithId location) {
        if (location != null && view != null) {
            view.setText(location.getName());
        } else if (view != null) {
            view.setText(null);
        }
    }

    /**
     * Only null or zero-length text counts as empty; a field holding spaces counts as filled.
     */
    private static void appendHintIfEmpty(StringBuilder builder, TextView view) {
        if (view != null && (view.getText() == null || view.getText().length() == 0)) {
            appendHint(builder, view);
        }
    }

    private static void appendHint(StringBuilder builder, TextView view) {
        // Labels are comma-separated, and a trailing asterisk on a hint is dropped before
        // trimming, so hints "City *" and "Country" produce "City, Country".
        if (builder.length() > 0) {
            builder.append(", ");
        }
        if (view.getHint().toString().endsWith("*")) {
            builder.append(view.getHint().subSequence(0, view.getHint().length() - 1).toString().trim());
        } else {
            builder.append(view.getHint());
        }
    }

    private ActivityCallback<Void> createSaveCallback(final UserData userData) {
        return new ActivityCallback<Void>(this) {
            @Override
            public void onSuccess(Void response) {
                // The loading dialog is removed first, then a confirmation is shown.
                removeDialog();

                DialogUtils.CloseListener closeListener = new DialogUtils.CloseListener() {
                    @Override
                    public void onClose() {
                        // The stored UserData is replaced and RESULT_OK is set only when the user
                        // closes the confirmation, not when the response arrives.
                        setResult(RESULT_OK);
                        SiaciApplication.setUserData(userData);
                        finish();
                    }
                };
                String message = LanguageManager.translate("UPDATES_DETAILS_SAVED_UPPERCASE");
                DialogUtils.createMessageDialogWithClose(UserInfoActivity.this, message, closeListener).show();
            }
        };
    }

    /**
     * Required fields depend on the detail type. For example, a US address needs only city, state
     * and zip, and country. Read-only groups are skipped. Nationality, expatriation country and
     * email are checked only when their entries are present, as in updateEditableStates.
     */
    private String buildMissingFieldsList() {
        StringBuilder emptyFields = new StringBuilder();
        UserData userData = SiaciApplication.getUserData();

        if (userData != null) {
            Adresse adresse = userData.getAdresse();
            if (adresse != null) {
                // A read-only address adds no required fields.
                if (!adresse.isReadonly()) {
                    if (adresse.getAdresseDetail() instanceof AdresseDetailFR) {
                        appendHintIfEmpty(emptyFields, address1Input);
                        appendHintIfEmpty(emptyFields, zipCodeInput);
                        appendHintIfEmpty(emptyFields, cityInput);
                        appendHintIfEmpty(emptyFields, countryView);
                    } else if (adresse.getAdresseDetail() instanceof AdresseDetailUSA) {
                        appendHintIfEmpty(emptyFields, cityInput);
                        appendHintIfEmpty(emptyFields, zipStateInput);
                        appendHintIfEmpty(emptyFields, countryView);
                    } else if (adresse.getAdresseDetail() instanceof AdresseDetailROW) {
                        appendHintIfEmpty(emptyFields, address1Input);
                        appendHintIfEmpty(emptyFields, cityZipCodeInput);
                        appendHintIfEmpty(emptyFields, countryView);
                    }
                }
            }
            if (userData.getNationality() != null && !userData.getNationality().isReadOnly()) {
                appendHintIfEmpty(emptyFields, nationalityView);
            }
            if (userData.getPaysExpatriation() != null && !userData.getPaysExpatriation().isReadOnly()) {
                appendHintIfEmpty(emptyFields, expatriationCountryView);
            }
            if (userData.getEmail() != null && !userData.getEmail().isReadOnly()) {
                appendHintIfEmpty(emptyFields, emailInput);
            }
        }
        // With no UserData the list stays empty, so validation passes and the save goes ahead.
        return emptyFields.toString();
    }

    private void copyFieldsToUserData(UserData userData) {
        // Only the inputs of the current detail subtype are read; the hidden inputs of the other
        // layouts are ignored.
        Adresse adresse = userData.getAdresse();
        if (adresse != null) {
            String address1 = null;
            if (address1Input.getText() != null) {
                address1 = address1Input.getText().toString();
            }
            String address2 = null;
            if (address2Input.getText() != null) {
                address2 = address2Input.getText().toString();
            }
            if (adresse.getAdresseDetail() instanceof AdresseDetailFR) {
                AdresseDetailFR adresseDetail = (AdresseDetailFR) adresse.getAdresseDetail();
                adresseDetail.setAdresse1(address1);
                adresseDetail.setAdresse2(address2);
                adresseDetail.setAdresse3(address3Input.getText() != null ? address3Input.getText().toString() : null);
                adresseDetail.setAdresse4(address4Input.getText() != null ? address4Input.getText().toString() : null);
                adresseDetail.setCodePostal(zipCodeInput.getText() != null ? zipCodeInput.getText().toString() : null);
                adresseDetail.setVille(cityInput.getText() != null ? cityInput.getText().toString() : null);
                adresseDetail.setPays(countryView.getText() != null ? countryView.getText().toString() : null);
            } else if (adresse.getAdresseDetail() instanceof AdresseDetailUSA) {
                AdresseDetailUSA adresseDetail = (AdresseDetailUSA) adresse.getAdresseDetail();
                adresseDetail.setCO(informationInput.getText() != null ? informationInput.getText().toString() : null);
                adresseDetail.setNumeroEtRue(streetInput.getText() != null ? streetInput.getText().toString() : null);
                adresseDetail.setVille(cityInput.getText() != null ? cityInput.getText().toString() : null);
                adresseDetail.setEtatEtZipcode(zipStateInput.getText() != null ? zipStateInput.getText().toString() : null);
                adresseDetail.setPays(countryView.getText() != null ? countryView.getText().toString() : null);
            } else if (adresse.getAdresseDetail() instanceof AdresseDetailROW) {
                AdresseDetailROW adresseDetail = (AdresseDetailROW) adresse.getAdresseDetail();
                adresseDetail.setAdresse1(address1);
                adresseDetail.setAdresse2(address2);
                adresseDetail.setAdresse3(address3Input.getText() != null ? address3Input.getText().toString() : null);
                adresseDetail.setAdresse4(address4Input.getText() != null ? address4Input.getText().toString() : null);
                adresseDetail.setVilleCodePostal(cityZipCodeInput.getText() != null ? cityZipCodeInput.getText().toString() : null);
                adresseDetail.setPays(countryView.getText() != null ? countryView.getText().toString() : null);
            }
        }
        // Contact entries are written even when there is no address.
        applyContactFields(userData);
    }

    /**
     * Each contact entry takes the text in place, so the read-only flags from the loaded data are
     * kept.
     */
    private void applyContactFields(UserData userData) {
        // Each entry is first set to a null value, then to the view's text when getText is
        // non-null, so a null getText leaves the value null.
        userData.setNationality(valueObject(userData.getNationality(), null));
        if (nationalityView.getText() != null) {
            userData.setNationality(valueObject(userData.getNationality(), nationalityView.getText().toString()));
        }
        userData.setPaysExpatriation(valueObject(userData.getPaysExpatriation(), null));
        if (expatriationCountryView.getText() != null) {
            userData.setPaysExpatriation(valueObject(userData.getPaysExpatriation(), expatriationCountryView.getText().toString()));
        }
        userData.setTelephone(valueObject(userData.getTelephone(), null));
        if (telephoneInput.getText() != null) {
            userData.setTelephone(valueObject(userData.getTelephone(), telephoneInput.getText().toString()));
        }
        userData.setEmail(valueObject(userData.getEmail(), null));
        if (emailInput.getText() != null) {
            userData.setEmail(valueObject(userData.getEmail(), emailInput.getText().toString()));
        }
        // The password slot carries the session key from SiaciApplication.
        userData.setPassword(SiaciApplication.getSessionKey());
    }

    /**
     * The loaded entry, or without one a new entry built through a throwaway UserData, because
     * instantiateKeyValueObject is an instance method.
     */
    private static UserData.KeyValueEntry valueObject(UserData.KeyValueEntry entry, final String value) {
        UserData.KeyValueEntry entity = entry != null ? entry : (new UserData()).instantiateKeyValueObject();
        // The value is set on the passed entry itself, so an entry already loaded in UserData is
        // changed in place.
        entity.setValue(value);
        return entity;
    }

}
