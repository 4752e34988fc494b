/*
 * Collects the accident part of a refund claim: a required nature chosen from radio buttons built
 * from the configuration and, for natures flagged with infos, a date, a place and circumstances.
 * onViewCreated binds the views and builds the date picker and the radio buttons. The base class's
 * onResume then calls loadFormData, which refills them from the shared RefundClaim. A validate tap
 * checks getValidationError and, on "no_error", goNext writes the values back into the claim's
 * index, dateLimit, comment and label fields and moves on to step 3.
 */
package com.belnonia.siaci.refund.request.fragment;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.constraintlayout.widget.Group;

import com.belnonia.siaci.R;
import com.belnonia.siaci.SiaciApplication;
import com.belnonia.siaci.composant.SIACIEditText;
import com.belnonia.siaci.composant.SIACITextView;
import com.belnonia.siaci.refund.steps.navigation.RefundStepNavigator.RefundStep;
import com.belnonia.siaci.util.AppUtils;
import com.belnonia.siaci.util.LanguageManager;
import com.belnonia.siaci.util.ThemeHelper;
import com.belnonia.siaci.model.webservices.refunds.AccidentsData;
import com.belnonia.siaci.model.webservices.refunds.RefundClaim;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class AccidentStepFragment extends NewRefundStepFragment {

    private RadioGroup accidentTypeGroup;
    private Group hiddenGroup;
    private SIACITextView accidentDateView;
    private SIACIEditText placeField;
    private SIACIEditText circumstancesField;
    /**
     * Stays null until a date is picked or loaded. Validation checks this field, not the text of
     * the date view.
     */
    private Date accidentDate;
    private DatePickerDialog datePicker;

    private final DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year,
                              int month, int dayOfMonth) {
            // Only year, month and day are set, so the time of day stays that of the moment the
            // date was picked. The picker's month is zero-based like Calendar's, so it passes
            // through unchanged.
            Calendar cal = Calendar.getInstance();
            cal.set(Calendar.YEAR, year);
            cal.set(Calendar.MONTH, month);
            cal.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            accidentDate = cal.getTime();
            String formatedDate = AppUtils.dateFormat.format(accidentDate);
            accidentDateView.setText(formatedDate);
        }
    };

    /**
     * Creer les boutons qui representent les natures possibles pour un accident;
     * un de ceux avec le champ Infos = true aura de reveler des champs cache par defaut dans
     * la page: circonstances, lieu et date de l'accident
     */
    private void setupAccidentTypes() {
        List<AccidentsData> choix = configuration.getAccidentsChoix();
        for (AccidentsData accident: choix) {
            // Each nature's id becomes its button's view id, so the group's checked id is the
            // nature id that goNext saves and loadFormData restores.
            RadioButton rBtn = new RadioButton(requireActivity(), null, R.attr.radioButtonStyle);
            rBtn.setText(accident.getLibelle());
            rBtn.setId(accident.getId());
            accidentTypeGroup.addView(rBtn, new RadioGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                                                        ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        // The listener looks the checked id up among the configured natures. An id with no match,
        // such as -1 when the group is cleared, leaves the hidden fields as they were.
        accidentTypeGroup.setOnCheckedChangeListener((radioGroup, i) -> {
            for (AccidentsData choixAcc: configuration.getAccidentsChoix()) {
                if (choixAcc.getId() == i) {
                    if (choixAcc.isInfos()) {
                        hiddenGroup.setVisibility(View.VISIBLE);
                    } else {
                        hiddenGroup.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    private void setupDatePicker() {
        final Calendar calendar = Calendar.getInstance();

        datePicker = new DatePickerDialog(getActivity(), dateSetListener,
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));

        // DatePickerDialog serves as its own click listener: the positive button reports the date
        // to dateSetListener, and the negative button cancels.
        datePicker.setButton(DatePickerDialog.BUTTON_NEGATIVE, LanguageManager.translate("CANCEL_UPPERCASE"), datePicker);
        datePicker.setButton(DatePickerDialog.BUTTON_POSITIVE, LanguageManager.translate("HEALTH_BOOK_FORM_BUTTON_VALIDATE_UPPERCASE"), datePicker);
        // Dates later than the present moment can't be picked.
        datePicker.getDatePicker().setMaxDate(System.currentTimeMillis());

        accidentDateView.setOnClickListener(view -> {
            datePicker.show();
            placeField.requestFocus();
        });
    }


    @Override
    protected String getValidationError() {
        ArrayList<String> fieldsError = new ArrayList<>();
        // -1 means no nature is checked.
        if (accidentTypeGroup.getCheckedRadioButtonId() == -1) {
            fieldsError.add(LanguageManager.translate("YRR_STEP2_NATURE"));
        }

        // Date, place and circumstances are required only while the chosen nature shows them.
        // Blank or whitespace-only text counts as missing.
        if (hiddenGroup.getVisibility() == View.VISIBLE) {
            if (accidentDate == null) {
                fieldsError.add(LanguageManager.translate("YRR_STEP1_DATE_ACCIDENT"));
            }
            if ("".equals(placeField.getText().toString().trim())) {
                fieldsError.add(LanguageManager.translate("YRR_STEP2_LIEU"));
            }
            if ("".equals(circumstancesField.getText().toString().trim())) {
                fieldsError.add(LanguageManager.translate("YRR_STEP2_CIRCONSTANCES"));
            }
        }

        // With both the nature and the place missing, the message is the empty-form template
        // filled with the two translated field names joined by ", ".
        if (!fieldsError.isEmpty()) {
            return buildEmptyFormMessage(fieldsError);
        }
        // The sentinel that the base class compares against before calling goNext.
        return "no_error";
    }

    @Override
    protected void loadFormData() {
        RefundClaim refundClaim = SiaciApplication.getRefundsData();
        if (refundClaim != null) {
            if (refundClaim.getDateLimit() != null) {
                accidentDate = refundClaim.getDateLimit();
                String formatedDate = AppUtils.dateFormat.format(accidentDate);
                accidentDateView.setText(formatedDate);
            }
            circumstancesField.setText(refundClaim.getComment());
            placeField.setText(refundClaim.getLabel());
            // The stored index is checked only when it is the id of a button in the group.
            // Checking it fires the group listener, which shows the hidden fields for a nature
            // with infos.
            if (accidentTypeGroup.findViewById(refundClaim.getIndex()) instanceof RadioButton) {
                accidentTypeGroup.check(refundClaim.getIndex());
            }
        }
    }

    @Override
    public void goNext() {
        RefundClaim refundClaim = SiaciApplication.getRefundsData();
        if (refundClaim != null) {
            refundClaim.setIndex(accidentTypeGroup.getCheckedRadioButtonId());

            // For a nature without infos, the three fields are cleared, so values typed for an
            // earlier nature don't stay in the claim.
            if (hiddenGroup.getVisibility() == View.VISIBLE) {
                refundClaim.setDateLimit(accidentDate);
                refundClaim.setComment(circumstancesField.getText().toString());
                refundClaim.setLabel(placeField.getText().toString());
            } else {
                refundClaim.setDateLimit(null);
                refundClaim.setComment(null);
                refundClaim.setLabel(null);
            }
            SiaciApplication.setRefundsData(refundClaim);
        }

        contract.navigateTo(RefundStep.STEP_3_FRAGMENT_KEY);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(LanguageManager.translate("YRR_STEP_ENTERING_ACCIDENT"));

        SIACITextView radioGroupLabel = view.findViewById(R.id.text_view_radio_group_label);
        radioGroupLabel.setText(ThemeHelper.INSTANCE.appendColorStar(requireActivity(), R.attr.mainColor, radioGroupLabel.getText()));

        accidentTypeGroup = view.findViewById(R.id.radio_group_container);
        hiddenGroup = view.findViewById(R.id.group_hidden_views);
        accidentDateView = view.findViewById(R.id.accident_date);
        placeField = view.findViewById(R.id.place);
        circumstancesField = view.findViewById(R.id.circonstances);
        // Hidden until a nature with infos is checked.
        hiddenGroup.setVisibility(View.GONE);

        applyHintTheme(circumstancesField);
        applyHintTheme(placeField);
        applyHintTheme(accidentDateView);

        // Both calls run after the views are bound, because they attach listeners to those views.
        // This order also ensures the radio buttons exist before onResume's loadFormData tries to
        // check one.
        setupDatePicker();
        setupAccidentTypes();
    }

    @Override
    public int getStepIndex() {
        // Reported to the host by onResume as the current step.
        return 1;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_new_refund_step2_1;
    }

    @Override
    protected int getTitleRes() {
        return R.string.ga_request_accident;
    }
}
