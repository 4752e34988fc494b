/*
 * Drives the create-or-edit form for one directory contact. onCreate picks the contact and the
 * mode from the intent, then builds the screen and copies the contact into the fields. The valid
 * button checks the names, writes the fields back into the same contact object, saves it and
 * closes the screen, while the profession field opens a picker. contact, editMode and the chosen
 * profession index are shared by all these steps. The profession options must be loaded before the
 * form is filled, since setProfession indexes them.
 */
package com.belnonia.siaci.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.belnonia.siaci.R;
import com.belnonia.siaci.composant.SIACIButton;
import com.belnonia.siaci.composant.SIACIEditText;
import com.belnonia.siaci.model.ContactBookAssociate;
import com.belnonia.siaci.model.HealthBook;
import com.belnonia.siaci.model.SiaciHealthContact;
import com.belnonia.siaci.model.dao.ContactRepository;
import com.belnonia.siaci.model.dao.HealthBookRepository;
import com.belnonia.siaci.util.AppUtils;
import com.belnonia.siaci.util.DialogUtils;
import com.belnonia.siaci.util.LanguageManager;

import java.sql.SQLException;

/**
 * Form that creates a health contact of the directory, or edits the one of a positive "contactid".
 * A new contact can start from a professional found online ("contact_info"), then goes on to
 * an appointment when "open_rdv" is set; with "healthBookEnabled" (a book id) it is linked to that
 * book.
 */
public class HealthDirectoryCreateContactActivity extends SiaciBaseActivity implements View.OnClickListener {

    private SIACIEditText firstNameField;
    private SIACIEditText lastNameField;
    private SIACIEditText professionField;
    private SIACIEditText otherProfessionField;
    private SIACIEditText phoneField;
    private SIACIEditText mobileField;
    private SIACIEditText faxField;
    private SIACIEditText emailField;
    private SIACIEditText addressField;
    private SIACIEditText commentField;
    private SIACIButton validButton;

    /**
     * This one object is both shown and saved, and readForm writes into it, so its id and any
     * other values the form does not show are kept when it is saved.
     */
    private SiaciHealthContact contact;
    /**
     * True only when a positive contactid was given; it selects update over create and chooses the
     * screen name.
     */
    private boolean editMode;
    private String[] professionOptions;
    /**
     * Index in professionOptions, -1 when none is chosen.
     */
    private int profession = -1;

    /**
     * Edit mode for a positive "contactid"; otherwise a new contact, empty or from "contact_info".
     */
    private void loadContact() {
        Intent intent = getIntent();
        int contactId = intent.getIntExtra("contactid", -1);
        // Zero and negative ids, including the -1 default for a missing extra, mean a new contact.
        if (contactId > 0) {
            editMode = true;
            contact = ContactRepository.getInstance(this).getContactById(contactId);
        } else if (intent.hasExtra("contact_info")) {
            // A contact from contact_info is still new: editMode stays false, so it is created,
            // not updated.
            contact = intent.getParcelableExtra("contact_info");
        } else {
            contact = new SiaciHealthContact();
        }
    }

    private void bindViews() {
        firstNameField = findViewById(R.id.firstNameCreateContactEditText);
        lastNameField = findViewById(R.id.nameCreateContactEditText);
        professionField = findViewById(R.id.professionSelector);
        otherProfessionField = findViewById(R.id.otherProfession);
        phoneField = findViewById(R.id.telephoneCreateContactEditText);
        mobileField = findViewById(R.id.mobileTelephoneCreateContactEditText);
        faxField = findViewById(R.id.faxCreateContactEditText);
        emailField = findViewById(R.id.emailCreateContactEditText);
        addressField = findViewById(R.id.addressCreateContactEditText);
        commentField = findViewById(R.id.commentCreateContactEditText);
        validButton = findViewById(R.id.validCreateContactButton);
    }

    private void translateLabels() {
        firstNameField.setHint(LanguageManager.translate("FIRST_NAME"));
        lastNameField.setHint(LanguageManager.translate("LAST_NAME"));
        professionField.setHint(LanguageManager.translate("PROFESSION"));
        otherProfessionField.setHint(LanguageManager.translate("PROFESSION_OTHER"));
        phoneField.setHint(LanguageManager.translate("PHONE"));
        mobileField.setHint(LanguageManager.translate("MOBILE_PHONE"));
        faxField.setHint(LanguageManager.translate("FAX"));
        emailField.setHint(LanguageManager.translate("EMAIL"));
        addressField.setHint(LanguageManager.translate("ADDRESS"));
        commentField.setHint(LanguageManager.translate("COMMENTS"));
        validButton.setText(LanguageManager.translate("HEALTH_BOOK_FORM_BUTTON_VALIDATE_UPPERCASE"));
    }

    /**
     * The last profession of the list is "other", typed in its own field.
     */
    private void setProfession(int index) {
        profession = index;
        // index must be within professionOptions, and both callers keep it there: fillForm checks
        // the range and the picker offers only existing rows.
        professionField.setText(professionOptions[index]);
        // For example, with five options only index 4 shows the other-profession field, and
        // picking any other index hides it again.
        otherProfessionField.setVisibility(index == professionOptions.length - 1 ? View.VISIBLE : View.GONE);
    }

    private void fillForm() {
        firstNameField.setText(contact.getFirstName());
        lastNameField.setText(contact.getSecondName());
        // A stored profession outside the options, such as a negative index, is skipped, which
        // leaves profession at -1 and the other field hidden.
        if (contact.getProfession() >= 0 && contact.getProfession() < professionOptions.length) {
            setProfession(contact.getProfession());
            // The custom text is loaded even for a profession that is not "other"; it stays hidden
            // then, and readForm clears it to null.
            otherProfessionField.setText(contact.getCustomProfession());
        }
        phoneField.setText(contact.getFix());
        mobileField.setText(contact.getMobile());
        faxField.setText(contact.getFax());
        emailField.setText(contact.getEmail());
        addressField.setText(contact.getAdress());
        commentField.setText(contact.getComment());

        // Values that come from the phone's contacts cannot be changed here.
        firstNameField.setEnabled(!contact.isFirstNameLocked());
        phoneField.setEnabled(!contact.isFixLocked());
        mobileField.setEnabled(!contact.isMobileLocked());
        faxField.setEnabled(!contact.isFaxLocked());
        emailField.setEnabled(!contact.isEmailLocked());
        addressField.setEnabled(!contact.isAdressLocked());
    }

    /**
     * Same rule as the health book form: first and last names are required.
     */
    private String getFormError() {
        // Both names being empty gets its own message before the single checks, and an empty
        // string means the form is valid. For example, first "A" with last "" returns the
        // last-name message.
        if (firstNameField.getText().toString().isEmpty() && lastNameField.getText().toString().isEmpty())
            return LanguageManager.translate("EMPTY_FORM_WARNING_MESSAGE_FIRST_AND_LAST");
        if (lastNameField.getText().toString().isEmpty())
            return LanguageManager.translate("EMPTY_FORM_WARNING_MESSAGE_LAST");
        if (firstNameField.getText().toString().isEmpty())
            return LanguageManager.translate("EMPTY_FORM_WARNING_MESSAGE_FIRST");
        return "";
    }

    private void readForm() {
        contact.setFirstName(firstNameField.getText().toString());
        contact.setSecondName(lastNameField.getText().toString());
        // With no profession chosen (-1), the contact's stored profession and custom text are left
        // as they were.
        if (profession >= 0) {
            contact.setProfession(profession);
            // Custom text is kept only for the last option ("other"); any other choice clears it
            // to null.
            contact.setCustomProfession(profession == professionOptions.length - 1 ? otherProfessionField.getText().toString() : null);
        }
        contact.setFix(phoneField.getText().toString());
        contact.setMobile(mobileField.getText().toString());
        contact.setFax(faxField.getText().toString());
        contact.setEmail(emailField.getText().toString());
        contact.setAdress(addressField.getText().toString());
        contact.setComment(commentField.getText().toString());
    }

    /**
     * Errors are logged and shown as a toast; the form closes either way.
     */
    private void saveContact() {
        ContactRepository repository = ContactRepository.getInstance(this);
        // Each branch catches its own SQLException, so a failed save never stops onClick from
        // closing the form.
        if (editMode) {
            try {
                repository.updateContact(contact);
                AppUtils.showToast(LanguageManager.translate("CONTACT_EDITED"), this);
            } catch (SQLException e) {
                AppUtils.logError(e);
                AppUtils.showToast(LanguageManager.translate("ERROR_EDIT_CONTACT"), this);
            }
        } else {
            try {
                repository.createContact(contact);
                // The book link is made only after createContact returns without an exception, and
                // only for a positive healthBookEnabled id.
                int bookId = getIntent().getIntExtra("healthBookEnabled", -1);
                if (bookId > 0) {
                    HealthBook book = HealthBookRepository.getInstance(this).getBookById(bookId);
                    repository.addAssociate(new ContactBookAssociate(contact, book));
                }
                AppUtils.showToast(LanguageManager.translate("CONTACT_CREATED"), this);
            } catch (SQLException e) {
                AppUtils.logError(e);
                AppUtils.showToast(LanguageManager.translate("ERROR_CREATE_CONTACT"), this);
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view.equals(validButton)) {
            String error = getFormError();
            // A non-empty error keeps the form open with the message and saves nothing.
            if (!error.isEmpty()) {
                DialogUtils.createMessageDialog(this, error).show();
                return;
            }
            // The fields are copied into contact before saving, so the repository receives the
            // edited values.
            readForm();
            saveContact();
            // RESULT_OK is set even when saveContact showed an error toast.
            setResult(RESULT_OK);
            // A contact added from a professional's page can go straight on to an appointment.
            if (!editMode && getIntent().getBooleanExtra("open_rdv", false) && contact.getId() > 0) {
                // The appointment flow starts from the new contact's id, and this form still
                // finishes right after starting it.
                Intent intent = new Intent(this, HealthDirectoryCreateRVForActivity.class);
                intent.putExtra("contactid", contact.getId());
                startActivity(intent);
            }
            finish();
        } else if (view.equals(professionField)) {
            // which is the row index in professionOptions, so it can be passed to setProfession
            // without a range check.
            new AlertDialog.Builder(this).setItems(professionOptions, (dialog, which) -> setProfession(which)).show();
        }
    }

    @Override
    void initForm() {
        // Each field is handed to the base activity's registerComponentForEdition, and the base
        // class decides what that does.
        registerComponentForEdition(firstNameField);
        registerComponentForEdition(lastNameField);
        registerComponentForEdition(professionField);
        registerComponentForEdition(otherProfessionField);
        registerComponentForEdition(phoneField);
        registerComponentForEdition(mobileField);
        registerComponentForEdition(faxField);
        registerComponentForEdition(emailField);
        registerComponentForEdition(addressField);
        registerComponentForEdition(commentField);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs first so that editMode and contact are set before the screen is built and
        // filled.
        loadContact();
        professionOptions = LanguageManager.getArray(this, "professions_array");
        setContentView(R.layout.activity_health_directory_create_contact);
        bindViews();
        translateLabels();
        // The field is hidden up front, and fillForm shows it again only when the stored
        // profession is the last option.
        otherProfessionField.setVisibility(View.GONE);
        // This needs bindViews and professionOptions to be done already, since it sets every field
        // and may call setProfession.
        fillForm();
        professionField.setOnClickListener(this);
        validButton.setOnClickListener(this);
    }

    @Override
    protected int getScreenNameRes() {
        // The result depends on editMode, which loadContact sets in onCreate.
        return editMode ? R.string.ga_healthcontact_update : R.string.ga_healthcontact_create;
    }

    @Override
    protected boolean shouldTrackScreen() {
        return true;
    }
}
