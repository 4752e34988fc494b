/*
 * Runs the second step of a refund claim, which collects the care date, an optional care family
 * and act, the country, the currency, the amount and a yes/no accident answer. Picking a date
 * fetches the families for the claim's beneficiary on that day, and setFamilies then shows either
 * the family and act pickers or a free description field. The validate button runs
 * getValidationError and then a server amount check in checkAmount. A passing check, or a
 * confirmed warning, leads to goNext, which writes every field into the shared RefundClaim held by
 * SiaciApplication and routes on the accident answer. loadFormData restores those same fields from
 * that claim.
 */
package com.belnonia.siaci.refund.request.fragment;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnonia.siaci.R;
import com.belnonia.siaci.SiaciApplication;
import com.belnonia.siaci.activities.BaseActivity;
import com.belnonia.siaci.biometric2.dialog.SingleChoiceDialog;
import com.belnonia.siaci.composant.SIACICheckBox;
import com.belnonia.siaci.composant.SIACIEditText;
import com.belnonia.siaci.composant.SIACITextView;
import com.belnonia.siaci.error.ApiException;
import com.belnonia.siaci.network.callbacks.ActivityCallback;
import com.belnonia.siaci.refund.steps.navigation.RefundStepNavigator;
import com.belnonia.siaci.refund.steps.requests.CheckAmountRequest;
import com.belnonia.siaci.refund.steps.requests.FamilyListRequest;
import com.belnonia.siaci.util.AppUtils;
import com.belnonia.siaci.util.DialogUtils;
import com.belnonia.siaci.util.ImageLoader;
import com.belnonia.siaci.util.LanguageManager;
import com.belnonia.siaci.model.webservices.refunds.ActeData;
import com.belnonia.siaci.model.webservices.refunds.CheckAmountData;
import com.belnonia.siaci.model.webservices.refunds.ConfigurationData;
import com.belnonia.siaci.model.webservices.refunds.CountryData;
import com.belnonia.siaci.model.webservices.refunds.FamiliesData;
import com.belnonia.siaci.model.webservices.refunds.FamilyData;
import com.belnonia.siaci.model.webservices.refunds.RefundClaim;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class RefundStep2Fragment extends NewRefundStepFragment {

    //UI
    private SIACICheckBox yesCheckBox;
    /**
     * Paired with yesCheckBox; bindListeners keeps the two opposite once either is touched, and
     * both start unchecked.
     */
    private SIACICheckBox noCheckBox;
    private SIACITextView refundDateText;
    private SIACIEditText refundDescription;
    private SIACITextView familyText;
    private LinearLayout familyLayout;
    private SIACITextView acteText;
    private LinearLayout acteLayout;
    private SIACITextView countryText;
    private TextView amountDeviseText;
    private SIACIEditText amountField;
    private ImageView familyCommentIcon;
    private ImageView acteCommentIcon;

    //State data
    private Date refundDate;
    /**
     * Families for the current care date; setFamilies replaces it on every load, so it never mixes
     * lists from two dates.
     */
    private FamiliesData families;
    private CountryData country;
    /**
     * Currency code. It starts as the configuration's max-amount currency, is replaced by the
     * default country's currency when that country exists, and later follows the country choice or
     * an explicit currency choice.
     */
    private String devise;
    /**
     * Chosen care family; acte must come from this family's list, so a change to another famille
     * clears acte.
     */
    private FamilyData family;
    private ActeData acte;

    /**
     * Built once by setupDatePicker with today as its start date; dateSetListener receives each
     * confirmed pick.
     */
    private DatePickerDialog datePickerDialog;
    /**
     * Checks the picked date against the two-year window, shows it in the store language, and
     * reloads families only when the day actually changes.
     */
    private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
            Calendar selected = Calendar.getInstance();
            selected.set(Calendar.YEAR, year);
            selected.set(Calendar.MONTH, month);
            selected.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            Calendar limitDate = (Calendar) selected.clone();
            limitDate.add(Calendar.YEAR,2);
            Calendar currentDate = Calendar.getInstance();
            // Rejects a care date more than two years in the past: the limit is selected plus two
            // years, so picking 10 March two years ago is refused once today is later than that
            // day. compareTo returns 1 when now is after the limit, even by a millisecond of the
            // same day, so the day itself is compared too.
            if (currentDate.compareTo(limitDate) == 1 && !AppUtils.isSameDay(currentDate.getTime(), limitDate.getTime())) {
                contract.showError(LanguageManager.translate("INCORRECT_DATE"));
            } else {
                // The first pick always loads. Picking the same day again skips the reload, so the
                // chosen family and act survive; a different day resets them through setFamilies.
                if (refundDate == null || !AppUtils.isSameDay(selected.getTime(), refundDate)) {
                    refundDate = selected.getTime();
                    String codeStore = LanguageManager.getCurrentLanguage().getCodeStore();
                    // The store code is used as both the language and the upper-cased country, so
                    // a code such as "fr" gives the locale fr_FR and French month names.
                    Locale localeStore = new Locale(codeStore, codeStore.toUpperCase(Locale.getDefault()));
                    SimpleDateFormat simpleDateFormat =
                            new SimpleDateFormat("dd MMMM yyyy", localeStore);
                    String dateFormat = simpleDateFormat.format(refundDate);
                    refundDateText.setText(dateFormat);
                    // The claim must already hold a beneficiary, since its index selects whose
                    // families the server returns.
                    RefundClaim refundClaim = SiaciApplication.getRefundsData();
                    //Let's load the data coherently
                    loadFamilies(refundDate, refundClaim.getBeneficiary().getIndex());
                }
            }
        }

        // With a null date it shows an error and sends nothing. Otherwise it shows loading and
        // runs FamilyListRequest on the thread pool. On success the list goes to setFamilies; on
        // failure the cause is only logged, and the earlier families and pickers stay as they
        // were.
        private void loadFamilies(Date refundDate, int index) {
            if (refundDate == null) {
                contract.showError(LanguageManager.translate("EMPTY_HEALTHCARE_DATE_INPUT"));
            } else {
                BaseActivity activity = contract.getHostActivity();
                ActivityCallback<ArrayList<FamilyData>> callback = new ActivityCallback<ArrayList<FamilyData>>(activity) {

                    @Override
                    public void onSuccess(ArrayList<FamilyData> result) {
                        setFamilies(result);
                        contract.hideLoading();
                    }

                    @Override
                    public void onFailure(Exception exception) {
                        // String.valueOf turns a null message into the text "null", so the log
                        // call always gets a string.
                        Log.d("INFO", String.valueOf(exception.getLocalizedMessage()));
                        contract.hideLoading();
                    }
                };
                contract.showLoading();
                String url = getString(R.string.webservice_base_url);
                FamilyListRequest request = new FamilyListRequest(callback, url, activity, SiaciApplication.getLoggedUserKey());
                request.setBeneficiaryIndex(index);
                request.setCareDate(refundDate);
                request.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
    };

    private void bindListeners() {
        // Each box sets the other to its opposite. The reply sets the first box to the state it
        // already has, and CompoundButton fires its listener only on a real change, so the chain
        // stops after one hop.
        yesCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> noCheckBox.setChecked(!isChecked));

        noCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> yesCheckBox.setChecked(!isChecked));

        // A family's comment is shown in the step's error dialog. The icon is visible only when
        // that comment is non-empty.
        familyCommentIcon.setOnClickListener(v -> {
            if (family != null) {
                showError(family.getCommentaire());
            }
        });

        acteCommentIcon.setOnClickListener(v -> {
            if (acte != null) {
                showError(acte.getCommentaire());
            }
        });

        countryText.setOnClickListener(countryClickListener());

        amountDeviseText.setOnClickListener(devisesClickListener());

        familyText.setOnClickListener(familyClickListener());

        acteText.setOnClickListener(acteClickListener());
    }

    /**
     * Fills the views from the inherited configuration. It runs after bindViews, because every
     * field it touches must already be bound.
     */
    private void populateViews(View view) {

        // Set now so a currency shows even when the default country is not found in the
        // configuration below.
        amountDeviseText.setText(configuration.getDeviseMontantMax());
        devise = configuration.getDeviseMontantMax();
        familyCommentIcon.setColorFilter(ImageLoader.getMainColor(contract.getHostActivity()));
        acteCommentIcon.setColorFilter(ImageLoader.getMainColor(contract.getHostActivity()));

        // We apply theme colors
        applyHintTheme(refundDateText);
        applyHintTheme(countryText);
        applyHintTheme(amountField);
        // The hint theme for act, family and description applies only when a care family is
        // required. All three start hidden until setFamilies or loadFormData reveals them.
        boolean activeFamily = configuration.getFamilleSoin().isRequired();
        if (activeFamily) {
            applyHintTheme(acteText);
            applyHintTheme(familyText);
            applyHintTheme(refundDescription);
        }
        refundDescription.setVisibility(View.GONE);
        familyLayout.setVisibility(View.GONE);
        acteLayout.setVisibility(View.GONE);

        if (configuration.isAccidentAffichage()) {
            view.findViewById(R.id.accidentContainer).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.accidentContainer).setVisibility(View.GONE);
        }

        // Listeners are bound before both boxes are reset below. Unchecking an already unchecked
        // box fires nothing, so both stay unchecked.
        bindListeners();
        if (configuration != null) {
            int montantMax = configuration.getMontantMax();
            String deviseMontantMax = configuration.getDeviseMontantMax();
            SIACITextView contratText = (SIACITextView) view.findViewById(R.id.contrat_info);
            contratText.setText(LanguageManager.translate("YRR_STEP2_MONTANT_LIMITE_UPLOAD", montantMax, deviseMontantMax));
            // When the default country id resolves, its currency overrides the max-amount currency
            // set above.
            CountryData countryData = configuration.getCountryWithId(configuration.getDefautPays());
            if (countryData != null) {
                country = countryData;
                countryText.setText(country.getName());
                devise = country.getDevise();
                amountDeviseText.setText(devise);
            }
        }

        yesCheckBox.setChecked(false);
        noCheckBox.setChecked(false);
        setupDatePicker();
    }

    private void bindViews(View view) {

        yesCheckBox = (SIACICheckBox) view.findViewById(R.id.yes_chekbox);
        noCheckBox = (SIACICheckBox) view.findViewById(R.id.no_chekbox);
        refundDateText = (SIACITextView) view.findViewById(R.id.refound_date);
        refundDescription = (SIACIEditText) view.findViewById(R.id.refound_description);
        familyText = (SIACITextView) view.findViewById(R.id.refound_family);
        acteText = (SIACITextView) view.findViewById(R.id.refound_acte);
        countryText = (SIACITextView) view.findViewById(R.id.refound_country);
        amountDeviseText = (TextView) view.findViewById(R.id.refound_amount_devise);
        amountField = (SIACIEditText) view.findViewById(R.id.refound_amount);
        familyLayout = (LinearLayout) view.findViewById(R.id.refound_family_linear);
        acteLayout = (LinearLayout) view.findViewById(R.id.refound_acte_linear);
        familyCommentIcon = (ImageView) view.findViewById(R.id.refound_family_comment);
        acteCommentIcon = (ImageView) view.findViewById(R.id.refound_acte_comment);
    }

    /**
     * Works only once families are loaded and a family is chosen. It lists that family's act
     * names, looks up the picked name, shows the comment icon for a non-empty comment, and shows
     * the description field only for the act id "950". If the lookup misses, acte becomes null
     * while the text still shows the name, and validation then reports the act as missing.
     */
    private View.OnClickListener acteClickListener() {
        return v -> {
            if (families != null && families.getFamilies() != null) {
                if (family != null) {
                    showSelectionList(new SingleChoiceDialog.SingleChoiceListener<String>() {
                        @Override
                        public void onItemPicked(String selection) {
                            acteText.setText(selection);
                            acte = family.getActeWithName(selection);
                            if (acte != null) {
                                if (acte.getCommentaire() != null && !"".equals(acte.getCommentaire())) {
                                    acteCommentIcon.setVisibility(View.VISIBLE);
                                } else {
                                    acteCommentIcon.setVisibility(View.GONE);
                                }
                                String acteId = acte.getId();
                                if ("950".equals(acteId)) {
                                    refundDescription.setVisibility(View.VISIBLE);
                                } else {
                                    refundDescription.setVisibility(View.GONE);
                                }
                            }
                        }
                    }, family.getNames());
                }
            }
        };
    }

    /**
     * The adapter wraps CountryData objects directly, so ArrayAdapter shows each entry's toString
     * and hands back the CountryData object itself on a pick.
     */
    private View.OnClickListener countryClickListener() {
        return v -> {
            if (configuration != null) {
                List<CountryData> pays = configuration.getPays();
                if (pays != null) {
                    // Inside a lambda, this is the enclosing fragment, so step2Fragment is that
                    // fragment and not the listener.
                    RefundStep2Fragment step2Fragment = this;
                    SingleChoiceDialog countrySelection = SingleChoiceDialog.newInstance(
                            new ArrayAdapter<>(getContext(), R.layout.simple_list_item, android.R.id.text1, pays), new SingleChoiceDialog.SingleChoiceListener() {
                                @Override
                                public void onItemPicked(Object item) {
                                    // setCountry also replaces the currency with the new country's
                                    // currency.
                                    step2Fragment.setCountry((CountryData) item);
                                }
                            }, getContext()
                    );
                    contract.showItemPicker(countrySelection);
                }
            }
        };
    }

    /**
     * Changes only the currency; the country stays as chosen.
     */
    private View.OnClickListener devisesClickListener() {
        return v -> {
            if (configuration != null) {
                List<String> devises = configuration.getDevises();
                if (devises != null) {
                    RefundStep2Fragment step2Fragment = this;
                    showSelectionList(new SingleChoiceDialog.SingleChoiceListener<String>() {

                        @Override
                        public void onItemPicked(String selection) {
                            step2Fragment.setDevise(selection);
                        }
                    }, devises);
                }
            }
        };
    }

    /**
     * After a pick, the family is looked up by its name. A different famille from the current one
     * clears the act, its icon and the description; the same famille keeps them. The first pick
     * clears nothing because no family is set yet.
     */
    private View.OnClickListener familyClickListener() {
        return v -> {
            if (families != null && families.getFamilies() != null) {
                showSelectionList(new SingleChoiceDialog.SingleChoiceListener<String>() {
                    @Override
                    public void onItemPicked(String selection) {
                        familyText.setText(selection);

                        FamilyData familySelection = families.getFamilyWithName(selection);
                        if (family != null) {
                            if (!family.getFamille().equals(familySelection.getFamille())) {
                                acteText.setText("");
                                acte = null;
                                acteCommentIcon.setVisibility(View.GONE);
                                refundDescription.setText("");
                                refundDescription.setVisibility(View.GONE);
                            }
                        }

                        family = familySelection;
                        if (family.getCommentaire() != null && !"".equals(family.getCommentaire())) {
                            familyCommentIcon.setVisibility(View.VISIBLE);
                        } else {
                            familyCommentIcon.setVisibility(View.GONE);
                        }
                    }
                }, families.getNames());
            }
        };
    }

    /**
     * The calendar opens on today, cannot go past now, and cannot go back more than two years;
     * dateSetListener checks the same window again. Passing the dialog as its own button listener
     * keeps its built-in handling, so only the button labels change and the positive button still
     * delivers the date.
     */
    private void setupDatePicker() {
        Calendar now = Calendar.getInstance();
        datePickerDialog = new DatePickerDialog(getContext(),
                dateSetListener,
                now.get(Calendar.YEAR),
                now.get(Calendar.MONTH),
                now.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE, LanguageManager.translate("CANCEL_UPPERCASE"), datePickerDialog);
        datePickerDialog.setButton(DialogInterface.BUTTON_POSITIVE, LanguageManager.translate("HEALTH_BOOK_FORM_BUTTON_VALIDATE_UPPERCASE"), datePickerDialog);
        datePickerDialog.getDatePicker().setMaxDate(new Date().getTime());
        //limit to 2 years
        Calendar minDate = Calendar.getInstance();
        // Only the year is moved back, so the lower bound is the same day and time two years
        // earlier.
        minDate.set(minDate.get(Calendar.YEAR)-2,minDate.get(Calendar.MONTH),minDate.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.getDatePicker().setMinDate(minDate.getTimeInMillis());

        refundDateText.setOnClickListener(refundDateText -> {
            datePickerDialog.show();
            refundDescription.requestFocus();
        });
    }

    @Override
    public int getStepIndex() {
        return 1;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_new_refund_step2;
    }

    @Override
    protected int getTitleRes() {
        return R.string.ga_request_soin;
    }

    /**
     * Returns the sentinel "no_error" or one message. Missing fields are gathered first into a
     * single message by buildEmptyFormMessage. Only when none are missing is the amount format
     * checked, and only after that the accident answer. So "abc" with no country reports only the
     * missing country.
     */
    @Override
    protected String getValidationError() {
        ArrayList<String> errors = new ArrayList<>();
        if (refundDate == null) {
            errors.add(LanguageManager.translate("YRR_STEP4_DATE_DU_SOIN"));
        }
        // The family, act and description checks apply only when a care family is required, and
        // each one only while its field is visible.
        boolean activeFamily = configuration.getFamilleSoin().isRequired();
        if (activeFamily) {
            // A blank description counts only while the field is shown, which happens after an
            // empty family list or for act "950".
            if ("".equals(refundDescription.getText().toString().trim())) {
                if (refundDescription.getVisibility() == View.VISIBLE) {
                    errors.add(LanguageManager.translate("DESCRIPTION_SOIN"));
                }
            }

            if (familyLayout.getVisibility() == View.VISIBLE) {
                if (family == null) {
                    errors.add(LanguageManager.translate("YRR_STEP2_HEALTH_FAMILY"));
                }
            }

            if (acteLayout.getVisibility() == View.VISIBLE) {
                if (acte == null) {
                    errors.add(LanguageManager.translate("YRR_STEP2_HEALTH_ACT"));
                }
            }
        }
        if (country == null) {
            errors.add(LanguageManager.translate("COUNTRY"));
        }
        if (devise == null) {
            errors.add(LanguageManager.translate("DEVISE"));
        }
        //Amount validation
        if ("".equals(amountField.getText().toString().trim())) {
            errors.add(LanguageManager.translate("REPAYMENTS_HEADER_REPAYMENT"));
        }

        // With no missing fields the method continues to the amount parse below.
        if (!errors.isEmpty()) {
            return buildEmptyFormMessage(errors);
        }

        // The amount must parse as a double and a BigDecimal here because the validate button and
        // goNext parse it again without catching errors.
        try {
            Double.parseDouble(amountField.getText().toString());
            new BigDecimal(amountField.getText().toString());
        } catch (NumberFormatException e) {
            return LanguageManager.translate("YRR_STEP2_AMOUNT_INVALID");
        }

        //Accident
        if (!yesCheckBox.isChecked() && !noCheckBox.isChecked()) {
            return LanguageManager.translate("YRR_STEP2_ACCIDENT_REQUIRED");
        }

        // onViewCreated's validate handler compares against this exact string.
        return "no_error";
    }

    @Override
    protected void loadFormData() {
        RefundClaim data = SiaciApplication.getRefundsData();
        if (data != null) {
            if (data.getDate() != null) {
                refundDate = data.getDate();
                String codeStore = LanguageManager.getCurrentLanguage().getCodeStore();
                Locale localeStore = new Locale(codeStore, codeStore.toUpperCase(Locale.getDefault()));
                SimpleDateFormat simpleDateFormat =
                        new SimpleDateFormat("dd MMMM yyyy", localeStore);
                String dateFormat = simpleDateFormat.format(refundDate);
                refundDateText.setText(dateFormat);
            }
            if (data.getFamilies() != null) {
                setFamilies(data.getFamilies().getFamilies());
            }
            if (data.getFamily() != null) {
                family = data.getFamily();
                familyLayout.setVisibility(View.VISIBLE);
                familyText.setText(family.getFamille());
                if (family.getCommentaire() != null && !"".equals(family.getCommentaire())) {
                    familyCommentIcon.setVisibility(View.VISIBLE);
                } else {
                    familyCommentIcon.setVisibility(View.GONE);
                }
            }
            if (data.getActe() != null) {
                acte = data.getActe();
                acteLayout.setVisibility(View.VISIBLE);
                acteText.setText(acte.getLibelle());
                if (acte.getCommentaire() != null && !"".equals(acte.getCommentaire())) {
                    acteCommentIcon.setVisibility(View.VISIBLE);
                } else {
                    acteCommentIcon.setVisibility(View.GONE);
                }
            }
            // The description is stored in the claim's status, as goNext writes it.
            if (data.getStatus() != null && !data.getStatus().isEmpty()) {
                refundDescription.setVisibility(View.VISIBLE);
                refundDescription.setText(data.getStatus());
            }
            // setCountry sets the currency to the country's own. The saved currency is restored
            // after it, so a currency chosen apart from the country is not overwritten.
            if (data.getCountry() != null) {
                country = data.getCountry();
                setCountry(data.getCountry());
            }
            if (data.getReference() != null) {
                // The claim's reference holds the currency code, as goNext writes it.
                devise = data.getReference();
                setDevise(data.getReference());
            }
            if (data.getAmount() != null) {
                amountField.setText(String.valueOf(data.getAmount()));
            }
            // A claim this step has saved (its amount is set) preselects its accident answer; a new
            // claim leaves both unchecked, as populateViews does.
            if (data.getAmount() != null) {
                yesCheckBox.setChecked(data.isUrgent());
                noCheckBox.setChecked(!data.isUrgent());
            }
        }
    }

    @Override
    public void goNext() {
        RefundClaim data = SiaciApplication.getRefundsData();
        if (data != null) {
            data.setDate(refundDate);
            data.setStatus(refundDescription.getText().toString());
            data.setFamily(family);
            data.setCountry(country);
            data.setReference(devise);
            data.setAmount(new BigDecimal(amountField.getText().toString()));
            data.setUrgent(yesCheckBox.isChecked());
            data.setActe(acte);
            SiaciApplication.setRefundsData(data);
        }
        // If neither box is checked nothing is navigated; validation normally prevents this.
        if (yesCheckBox.isChecked()) {
            contract.navigateTo(RefundStepNavigator.RefundStep.STEP_2_1_FRAGMENT_KEY);
        } else if (noCheckBox.isChecked()) {
            contract.navigateTo(RefundStepNavigator.RefundStep.STEP_3_FRAGMENT_KEY);
        }
    }

    /**
     * checkAmount passes the blocking flag as isSelected. A blocking reason shows the plain error.
     * A non-blocking reason shows a confirm dialog, whose validate button continues with goNext
     * and whose close button leaves the user on this step.
     */
    private void showError(String reason, boolean isSelected) {
        if (isSelected) {
            super.showError(reason);
        } else {
            DialogUtils.createConfirmDialog(getContext(), reason, LanguageManager.translate("VALIDATE"), LanguageManager.translate("CLOSE"), new DialogUtils.ConfirmListener() {
                @Override
                public void onConfirm() {
                    goNext();
                }

                @Override
                public void onCancel() {

                }
            }).show();
        }
    }

    private void setDevise(String devise) {
        this.devise = devise;
        amountDeviseText.setText(devise);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The shared claim must exist with a beneficiary before this step is shown.
        String beneficiairyName = SiaciApplication.getRefundsData().getBeneficiary().getShowName();
        setTitle(LanguageManager.translate("YRR_STEP2_SAISIE_SOIN", beneficiairyName));
        bindViews(view);
        populateViews(view);
        if (validateButton != null) {
            validateButton.setOnClickListener(v -> {
                String error = getValidationError();
                if ("no_error".equals(error)) {
                    // Validation has already proven the text parses. "0" or "0.00" gives 0.0 and
                    // is rejected here without a server call; any other value goes to checkAmount.
                    Double amount = Double.parseDouble(amountField.getText().toString());
                    if (amount.equals(0.0)) {
                        showError(LanguageManager.translate("EMPTY_AMOUNT"));
                    } else {
                        checkAmount(amount, refundDate, devise);
                    }
                } else {
                    showError(error);
                }
            });
        }
    }

    /**
     * Choosing a country always resets the currency to that country's currency, discarding any
     * currency chosen before.
     */
    private void setCountry(CountryData countryData) {
        country = countryData;
        countryText.setText(country.getName());
        devise = country.getDevise();
        amountDeviseText.setText(devise);
    }

    /**
     * Clears family, act, description and their texts first, so results for a new date never keep
     * old choices. A non-empty list shows both pickers with their comment icons hidden; a null or
     * empty list shows the free description field instead. The wrapper is saved on the claim so
     * loadFormData can rebuild the pickers.
     */
    private void setFamilies(ArrayList<FamilyData> families) {
        RefundClaim refundClaim = SiaciApplication.getRefundsData();
        familyLayout.setVisibility(View.GONE);
        familyText.setText("");
        family = null;
        acteLayout.setVisibility(View.GONE);
        acteText.setText("");
        acte = null;
        this.families = new FamiliesData();
        refundDescription.setVisibility(View.GONE);
        refundDescription.setText("");
        if (families != null && !families.isEmpty()) {
            familyLayout.setVisibility(View.VISIBLE);
            acteLayout.setVisibility(View.VISIBLE);
            familyCommentIcon.setVisibility(View.GONE);
            acteCommentIcon.setVisibility(View.GONE);
            this.families.setFamilies(families);
        } else {
            refundDescription.setText("");
            refundDescription.setVisibility(View.VISIBLE);
        }
        refundClaim.setFamilies(this.families);
    }

    /**
     * Replaces a null or blank server message with the generic invalid-amount text only when the
     * refusal is blocking. For example, "  " with blocking true gives the translated text, while
     * null with blocking false stays null.
     */
    private String validateAmount(String error, boolean blockant) {
        String message = error;
        if ((message == null || message.trim().isEmpty()) && blockant) {
            message = LanguageManager.translate("YRR_STEP2_AMOUNT_INVALID");
        }
        return message;
    }

    /**
     * Sends the amount, care date and currency to the server, showing loading meanwhile. A
     * validated amount clears the claim's selected flag and moves on. Otherwise the server's
     * message is shown, blocking or not. Failures show the API message for ApiException and the
     * default error otherwise.
     */
    private void checkAmount(Double amount, Date refundDate, String devise) {
        BaseActivity activity = contract.getHostActivity();
        ActivityCallback<CheckAmountData> callback = new ActivityCallback<CheckAmountData>(activity) {

            @Override
            public void onSuccess(CheckAmountData result) {
                RefundClaim data = SiaciApplication.getRefundsData();
                if (result.isValidation()) {
                    data.setSelected(false);
                    goNext();
                } else {
                    String reponse = result.getMessage();
                    reponse = validateAmount(reponse, result.isBloquant());
                    // selected is true exactly when the server refused without blocking. Only then
                    // is the message kept as the claim's reason, so confirming the warning carries
                    // it forward through goNext.
                    data.setSelected(!result.isBloquant());
                    if (data.isSelected()) {
                        data.setReason(reponse);
                    }
                    showError(reponse, result.isBloquant());
                }
                // The claim is saved on both branches, after goNext or after the dialog has been
                // shown.
                SiaciApplication.setRefundsData(data);
                contract.hideLoading();
            }

            @Override
            public void onFailure(Exception exception) {
                if (exception instanceof ApiException) {
                    contract.showError(exception.getMessage());
                } else {
                    contract.showDefaultError();
                }
            }
        };
        contract.showLoading();
        String url = getString(R.string.webservice_base_url);
        CheckAmountRequest request = new CheckAmountRequest(callback, url, activity, SiaciApplication.getLoggedUserKey());
        request.setAmount(amount);
        request.setCareDate(refundDate);
        request.setCurrency(devise);
        request.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
