/*
 * Shows one stored appointment and lets the user delete it. onCreate loads the appointment by the
 * id in the intent and stops early if it is gone. Otherwise it builds the screen and fills the
 * book, contact, date and reminder rows from the loaded object. It then wires the delete button to
 * a confirmation dialog whose yes action deletes the row and closes the screen.
 */
package com.belnonia.siaci.activities;

import android.os.Bundle;
import android.widget.ImageView;

import com.belnonia.siaci.R;
import com.belnonia.siaci.composant.SIACIButton;
import com.belnonia.siaci.composant.SIACITextView;
import com.belnonia.siaci.composant.UserIconView;
import com.belnonia.siaci.model.SiaciRendezVous;
import com.belnonia.siaci.model.dao.RendezVousRepository;
import com.belnonia.siaci.util.AppUtils;
import com.belnonia.siaci.util.DialogUtils;
import com.belnonia.siaci.util.ImageLoader;
import com.belnonia.siaci.util.LanguageManager;

import java.sql.SQLException;
import java.util.Date;

/**
 * One appointment ("rendezvous" id), from the book's list or from its reminder: who it is for,
 * with whom, when, and whether a reminder is set; it can be deleted.
 */
public class HealthDirectoryDetailRendezVous extends BaseActivity2 {

    /**
     * Loaded once in onCreate; the display and the delete action both use this same instance.
     */
    private SiaciRendezVous rendezVous;

    private void showRendezVous() {
        SIACITextView forLabel = findViewById(R.id.lblPour);
        forLabel.setText(LanguageManager.translate("RDV_FOR"));
        SIACITextView bookName = findViewById(R.id.detailRendezVousBookName);
        // getForWhom and getWithWhom are read without null checks, so the loaded appointment must
        // carry both participants.
        bookName.setText(rendezVous.getForWhom().getFullName());
        UserIconView bookPhoto = findViewById(R.id.detailRendezVousBookPhoto);
        ImageLoader.loadBookPhoto(rendezVous.getForWhom(), bookPhoto, this, false);

        SIACITextView withLabel = findViewById(R.id.lblAvec);
        withLabel.setText(LanguageManager.translate("RDV_WITH"));
        SIACITextView contactName = findViewById(R.id.detailRendezVousContactName);
        // The name uses the same format as the creation form, and trim removes leading or trailing
        // spaces left by empty parts.
        String doctorName = LanguageManager.translate("DOCTOR_ABV") + " " + rendezVous.getWithWhom().getFirstName()
                + " " + rendezVous.getWithWhom().getSecondName();
        contactName.setText(doctorName.trim());
        ImageView contactPicto = findViewById(R.id.detailRendezVousContactPicto);
        contactPicto.setImageResource(rendezVous.getWithWhom().getProfessionIconRes(this));

        // The stored epoch milliseconds become a Date so that both shared formatters can print it.
        Date date = new Date(rendezVous.getAppointmentTime());
        SIACITextView dateLabel = findViewById(R.id.lblDate);
        dateLabel.setText(LanguageManager.translate("RDV_DATE"));
        SIACITextView dateValue = findViewById(R.id.detailRendezVousDate);
        dateValue.setText(AppUtils.dateFormat.format(date) + " " + AppUtils.timeFormat.format(date));

        SIACITextView alertLabel = findViewById(R.id.lblAlerte);
        alertLabel.setText(LanguageManager.translate("RDV_ALERT"));
        SIACITextView alertValue = findViewById(R.id.alerteRendezVous);
        alertValue.setText(LanguageManager.translate(rendezVous.hasAlert ? "YES" : "NO"));
    }

    private void confirmDelete() {
        DialogUtils.ActionListener listener = () -> {
            try {
                RendezVousRepository.getInstance(HealthDirectoryDetailRendezVous.this).deleteRendezVous(rendezVous);
                // The screen closes only when the delete succeeds; on an SQLException it stays
                // open and shows an error toast.
                finish();
            } catch (SQLException e) {
                AppUtils.logError(e);
                AppUtils.showToast(LanguageManager.translate("ERROR_DELETE_APPOINTMENT"), HealthDirectoryDetailRendezVous.this);
            }
        };
        DialogUtils.createConfirmDialogWithAction(this, LanguageManager.translate("RDV_REMOVAL_WARNING_MESSAGE_TEMPLATE"),
                LanguageManager.translate("YES"), LanguageManager.translate("NO"), listener).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The id defaults to -1 when the extra is missing.
        rendezVous = RendezVousRepository.getInstance(this).getRendezVousById(getIntent().getIntExtra("rendezvous", -1));
        // The appointment may have been deleted since its reminder was posted.
        if (rendezVous == null) {
            finish();
            return;
        }
        // The layout is set only after the null check, so a vanished appointment never reaches
        // showRendezVous.
        setContentView(R.layout.activity_health_directory_detail_rendez_vous);
        showRendezVous();
        SIACIButton deleteButton = findViewById(R.id.detailRendezVousDeleteButton);
        deleteButton.setText(LanguageManager.translate("DELETE"));
        // Deleting always asks for confirmation first.
        deleteButton.setOnClickListener(view -> confirmDelete());
    }

    @Override
    protected int getScreenNameRes() {
        return R.string.ga_rendez_vous_detail;
    }

    @Override
    protected boolean shouldTrackScreen() {
        return true;
    }
}
