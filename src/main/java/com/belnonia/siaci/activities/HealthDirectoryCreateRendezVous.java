/*
 * Collects a date and time for an appointment between one health book and one health contact, then
 * stores it. onCreate loads both participants from the ids in the intent, shows them, and wires
 * the date field and the valid button. Tapping the date field chains a date picker into a time
 * picker that fills appointment. The valid button refuses to save until appointment is set. Saving
 * builds a new SiaciRendezVous and writes it, and if the alert box is checked it also schedules
 * the reminder.
 */
package com.belnonia.siaci.activities;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.belnonia.siaci.R;
import com.belnonia.siaci.composant.SIACIButton;
import com.belnonia.siaci.composant.SIACICheckBox;
import com.belnonia.siaci.composant.SIACIEditText;
import com.belnonia.siaci.composant.SIACITextView;
import com.belnonia.siaci.composant.UserIconView;
import com.belnonia.siaci.model.HealthBook;
import com.belnonia.siaci.model.SiaciHealthContact;
import com.belnonia.siaci.model.SiaciRendezVous;
import com.belnonia.siaci.model.dao.ContactRepository;
import com.belnonia.siaci.model.dao.HealthBookRepository;
import com.belnonia.siaci.model.dao.RendezVousRepository;
import com.belnonia.siaci.util.AppUtils;
import com.belnonia.siaci.util.DialogUtils;
import com.belnonia.siaci.util.ImageLoader;
import com.belnonia.siaci.util.LanguageManager;
import com.belnonia.siaci.util.RendezVousAlarms;

import java.sql.SQLException;
import java.util.Calendar;

/**
 * Form that creates an appointment of a health book ("bookid") with a health contact
 * ("contactid"), with an optional reminder one hour before.
 */
public class HealthDirectoryCreateRendezVous extends SiaciBaseActivity implements View.OnClickListener {

    /**
     * Both are loaded in onCreate before showParticipants reads them, and both are copied into the
     * saved appointment.
     */
    private HealthBook healthBook;
    private SiaciHealthContact contact;

    private SIACIEditText dateField;
    private SIACICheckBox alertCheckBox;
    private SIACIButton validButton;

    /**
     * Date and time chosen in the pickers, null until both are chosen.
     */
    private Calendar appointment;

    private void showDatePicker() {
        // The pickers open on the previous choice if there is one, and otherwise on the current
        // date and time.
        final Calendar initial = appointment != null ? appointment : Calendar.getInstance();
        DatePickerDialog datePicker = new DatePickerDialog(this, (view, year, month, dayOfMonth) -> {
            final Calendar chosen = Calendar.getInstance();
            // clear() zeroes every field, so seconds and milliseconds are 0: picking 14:30 stores
            // exactly 14:30:00.000.
            chosen.clear();
            // DatePickerDialog's month is zero-based like Calendar's, so it is passed straight
            // through.
            chosen.set(year, month, dayOfMonth);
            // The time is asked right after the day.
            new TimePickerDialog(this, (timeView, hourOfDay, minute) -> {
                chosen.set(Calendar.HOUR_OF_DAY, hourOfDay);
                chosen.set(Calendar.MINUTE, minute);
                // appointment is set only once the time is picked, so cancelling the time dialog
                // leaves the earlier value in place.
                appointment = chosen;
                dateField.setText(AppUtils.dateFormat.format(chosen.getTime()) + " " + AppUtils.timeFormat.format(chosen.getTime()));
            }, initial.get(Calendar.HOUR_OF_DAY), initial.get(Calendar.MINUTE), true).show();
        }, initial.get(Calendar.YEAR), initial.get(Calendar.MONTH), initial.get(Calendar.DAY_OF_MONTH));
        datePicker.show();
    }

    /**
     * Errors are logged and shown as a toast; the form closes either way.
     */
    private void saveRendezVous() {
        SiaciRendezVous rendezVous = new SiaciRendezVous();
        rendezVous.forWhom = healthBook;
        rendezVous.withWhom = contact;
        // Callers must ensure that appointment is non-null; onClick checks it before calling.
        rendezVous.appointmentTime = appointment.getTimeInMillis();
        rendezVous.hasAlert = alertCheckBox.isChecked();
        try {
            RendezVousRepository.getInstance(this).createRendezVous(rendezVous);
            // The reminder is scheduled only after the row is created, so a failed insert leaves
            // no alarm.
            if (rendezVous.hasAlert) {
                RendezVousAlarms.schedule(rendezVous, this);
            }
        } catch (SQLException e) {
            AppUtils.logError(e);
            AppUtils.showToast(LanguageManager.translate("ERROR_APPOINTMENT_NOT_SAVED"), this);
        }
    }

    private void showParticipants() {
        SIACITextView forLabel = findViewById(R.id.lblPour);
        forLabel.setText(LanguageManager.translate("RDV_FOR"));
        SIACITextView bookName = findViewById(R.id.lblNameCreateRendezVous);
        bookName.setText(healthBook.getFullName());
        UserIconView bookPhoto = findViewById(R.id.userImageViewCreateRV);
        ImageLoader.loadBookPhoto(healthBook, bookPhoto, this, false);

        SIACITextView withLabel = findViewById(R.id.lblAvec);
        withLabel.setText(LanguageManager.translate("RDV_WITH"));
        SIACITextView contactName = findViewById(R.id.nameDoctorCreateRendezVous);
        String doctorName = LanguageManager.translate("DOCTOR_ABV") + " " + contact.getFirstName() + " " + contact.getSecondName();
        // trim drops the spaces left by empty parts; for example, an empty second name leaves a
        // trailing space that trim removes.
        contactName.setText(doctorName.trim());
        ImageView contactPicto = findViewById(R.id.imageViewAvec);
        contactPicto.setImageResource(contact.getProfessionIconRes(this));
    }

    @Override
    public void onClick(View view) {
        // Each tap on the date field restarts the date and time choice.
        if (view.equals(dateField)) {
            showDatePicker();
        } else if (view.equals(validButton)) {
            // Without a chosen date and time, nothing is saved and the form stays open.
            if (appointment == null) {
                DialogUtils.createMessageDialog(this, LanguageManager.translate("RDV_EMPTY_DATE")).show();
                return;
            }
            saveRendezVous();
            // RESULT_OK is set even if saveRendezVous reported an error.
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    void initForm() {
        registerComponentForEdition(dateField);
        registerComponentForEdition(alertCheckBox);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_health_directory_create_rendez_vous);
        // Missing ids fall back to -1 for both lookups.
        healthBook = HealthBookRepository.getInstance(this).getBookById(getIntent().getIntExtra("bookid", -1));
        contact = ContactRepository.getInstance(this).getContactById(getIntent().getIntExtra("contactid", -1));

        SIACITextView title = findViewById(R.id.lblTitleCreateRV);
        title.setText(LanguageManager.translate("ADD") + " " + LanguageManager.translate("A_RDV"));
        // This must come after setContentView and both lookups, since it finds views and reads
        // healthBook and contact.
        showParticipants();

        dateField = findViewById(R.id.dateCreateRendezVous);
        dateField.setHint(LanguageManager.translate("RDV_DATE"));
        // onClick tells the date field from the valid button by identity.
        dateField.setOnClickListener(this);
        alertCheckBox = findViewById(R.id.alerteToggleButton);
        alertCheckBox.setText(LanguageManager.translate("RDV_ALERT"));
        validButton = findViewById(R.id.btnValiderCreateRV);
        validButton.setText(LanguageManager.translate("HEALTH_BOOK_FORM_BUTTON_VALIDATE_UPPERCASE"));
        validButton.setOnClickListener(this);
    }

    @Override
    protected int getScreenNameRes() {
        return R.string.ga_rendez_vous_create;
    }

    @Override
    protected boolean shouldTrackScreen() {
        return true;
    }
}
