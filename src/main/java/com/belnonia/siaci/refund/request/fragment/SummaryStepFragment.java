/*
 * Shows a read-only recap of the refund claim before it is sent. When the configuration asks for
 * it, the user also picks a payment currency and a method through two paired checkboxes. The
 * fields selectedCurrency and paymentMethod carry that choice through four stages: bindViews
 * starts them from the configuration defaults, loadFormData overrides them with values already
 * saved on the claim, the currency list and checkboxes change them, and goNext writes them back to
 * the claim. goNext then sends the claim for validation on a background executor. A result with no
 * message is stored on the claim and opens the confirmation step; otherwise an error is shown and
 * the user stays here.
 */
package com.belnonia.siaci.refund.request.fragment;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import com.belnonia.siaci.R;
import com.belnonia.siaci.SiaciApplication;
import com.belnonia.siaci.activities.BaseActivity2;
import com.belnonia.siaci.composant.SIACIButton;
import com.belnonia.siaci.composant.SIACICheckBox;
import com.belnonia.siaci.composant.SIACITextView;
import com.belnonia.siaci.util.LanguageManager;
import com.belnonia.siaci.model.webservices.refunds.Attachment;
import com.belnonia.siaci.model.webservices.refunds.PaiementConfigurationData;
import com.belnonia.siaci.model.webservices.refunds.ValidateResult;
import com.belnonia.siaci.model.webservices.refunds.RefundClaim;
import com.belnonia.siaci.network.callbacks.ActivityCallback;
import com.belnonia.siaci.refund.steps.navigation.RefundStepNavigator.RefundStep;
import com.belnonia.siaci.refund.steps.requests.ValidateRefundRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SummaryStepFragment extends NewRefundStepFragment {
    private SIACITextView beneficiaryText;
    private LinearLayout attachmentsLayout;
    private SIACITextView dateText;
    private SIACITextView descriptionText;
    private SIACITextView amountText;
    private SIACICheckBox vbCheckbox;
    private SIACICheckBox chequeCheckbox;
    private SIACITextView currencyField;
    private Group paymentGroup;
    private SIACIButton attachmentCountButton;
    /**
     * Currency taken from the configuration, the saved claim or the currency list. Null means none
     * is chosen, which getValidationError reports as missing.
     */
    private String selectedCurrency;
    /**
     * Method code. The checkboxes set "VB" or "LC", but it can also hold whatever the
     * configuration default or the saved claim supplies, such as "TC" or "FX".
     */
    private String paymentMethod;

    /**
     * Updates the field and the displayed text together. It is passed as the callback for the
     * currency selection list.
     */
    private void setCurrency(String currency) {
        selectedCurrency = currency;
        currencyField.setText(currency);

    }

    private View.OnClickListener createCurrencyClickListener() {
        return v -> {

            // If there is no configuration or no currency list, the tap does nothing.
            if (configuration != null) {
                List<String> currencies = configuration.getDevises();
                if (currencies != null) showSelectionList(this::setCurrency, currencies);
            }
        };
    }

    private View.OnClickListener createAttachmentToggleListener() {

        return v -> {

            // Each tap flips the list between shown and hidden and swaps the end icon to match:
            // arrow_up when the list is shown, arrow_down when it is hidden.
            if (attachmentsLayout.getVisibility() == View.GONE) {

                attachmentsLayout.setVisibility(View.VISIBLE);
                attachmentCountButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_up, 0);

            } else {
                attachmentsLayout.setVisibility(View.GONE);
                attachmentCountButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_down, 0);
            }
        };
    }

    @Override
    protected String getValidationError() {

        // Collects the translated label of each missing field so one message names them all. For
        // example, with no currency and no method, two labels are joined.
        List<String> emptyFieldsMessageFields = new ArrayList<>();

        //showPaymentMethod
        if (paymentGroup.getVisibility() == View.VISIBLE) {

            // These checks run only while the payment group is visible. When it is hidden, the
            // step falls through to "no_error".
            if (selectedCurrency == null)
                emptyFieldsMessageFields.add(LanguageManager.translate("YRR_STEP2_DEVISE_PAIEMENT1"));
            // A null paymentMethod, which happens when the payment group is visible but no
            // default was set, counts as missing.
            if (paymentMethod == null || paymentMethod.length() == 0)
                emptyFieldsMessageFields.add(LanguageManager.translate("YRR_STEP2_PAIEMENT_MISSING"));
            if (!emptyFieldsMessageFields.isEmpty())
                return buildEmptyFormMessage(emptyFieldsMessageFields);
        }
        return "no_error";
    }

    private void bindViews(View view) {
        paymentGroup = view.findViewById(R.id.group_payment_information);
        beneficiaryText = view.findViewById(R.id.benificiaire_soin);
        dateText = view.findViewById(R.id.date_soin);
        descriptionText = view.findViewById(R.id.description_soin);
        amountText = view.findViewById(R.id.montant_soin);
        SIACICheckBox validationAgreeCheckbox = view.findViewById(R.id.agree_btn);
        attachmentsLayout = view.findViewById(R.id.attachements_list_linear);
        attachmentCountButton = view.findViewById(R.id.attachement_count);
        SIACITextView paymentMethodLabel = view.findViewById(R.id.paiementLabel);
        vbCheckbox = view.findViewById(R.id.vbCheckbox);
        chequeCheckbox = view.findViewById(R.id.chequeCheckbox);
        currencyField = view.findViewById(R.id.paiementDeviseField);
        TextView messagePaiementField = view.findViewById(R.id.paiementLibelle);

        // The validate button follows the agreement box and is enabled only while that box is
        // checked.
        validationAgreeCheckbox.setOnCheckedChangeListener((buttonView, isChecked) -> validateButton.setEnabled(isChecked));

        // The two checkboxes act as a pair: checking one unchecks the other. The method code is
        // that of the box checked, whichever box the change started from.
        vbCheckbox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Changing the other box runs its listener, which sets this box to the value it
            // already has. CompoundButton does not notify when the state does not change, so the
            // exchange stops after one round. Unchecking VB therefore checks the cheque box and
            // sets the method to "LC".
            chequeCheckbox.setChecked(!isChecked);
            if (isChecked) paymentMethod = "VB";
        });

        chequeCheckbox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            vbCheckbox.setChecked(!isChecked);
            if (isChecked) paymentMethod = "LC";
        });
        // The group is hidden by default and shown only when the configuration enables the
        // payment-mode display.
        paymentGroup.setVisibility(View.GONE);
        if (configuration != null && configuration.isModeReglementAffichage()) {

            paymentGroup.setVisibility(View.VISIBLE);
            currencyField.setOnClickListener(createCurrencyClickListener());

            PaiementConfigurationData paiement = configuration.getPaiement();
            // The default must be stored before applyPaymentConfig, because that method pre-checks
            // the boxes from paymentMethod.
            paymentMethod = paiement.getPaiementDefault();

            applyPaymentConfig(paiement);

            currencyField.setOnClickListener(createCurrencyClickListener());

            // For "TC", the label, both boxes and the information text are all hidden, so no
            // method can be picked.
            if ("TC".equals(paymentMethod)) {
                paymentMethodLabel.setVisibility(View.GONE);
                vbCheckbox.setVisibility(View.GONE);
                chequeCheckbox.setVisibility(View.GONE);
                messagePaiementField.setVisibility(View.GONE);
            } else {
                //payment methods
                vbCheckbox.setClickable(true);
                chequeCheckbox.setClickable(true);
            }
            // An empty or missing default method shows the information text in red.
            if (paymentMethod == null || paymentMethod.length() == 0)
                messagePaiementField.setTextColor(Color.RED);
            messagePaiementField.setText(paiement.getInformation());
        }
    }

    /**
     * Shows only the offered boxes. "VB" maps to the VB box, and both "LC" and "FX" map to the
     * cheque box.
     */
    private void applyPaymentConfig(PaiementConfigurationData paiement) {
        //hide paiement fields not offered
        vbCheckbox.setVisibility(View.GONE);
        chequeCheckbox.setVisibility(View.GONE);
        if (paiement.getChoix().contains("VB")) vbCheckbox.setVisibility(View.VISIBLE);
        if (paiement.getChoix().contains("LC") || paiement.getChoix().contains("FX"))
            chequeCheckbox.setVisibility(View.VISIBLE);
        // Checking a box runs its listener. If the cheque box was not already checked, a default
        // of "FX" is overwritten with "LC" at this point.
        if ("VB".equals(paymentMethod)) vbCheckbox.setChecked(true);
        if ("LC".equals(paymentMethod) || "FX".equals(paymentMethod))
            chequeCheckbox.setChecked(true);
        // A default currency of "INC" is not applied. selectedCurrency then stays null and
        // validation asks for a currency.
        if (!"INC".equals(paiement.getDeviseDefault())) {
            selectedCurrency = paiement.getDeviseDefault();
            currencyField.setText(paiement.getDeviseDefault());
        }
        // With fewer than two offered methods, both boxes are disabled so the pre-checked one
        // cannot be changed.
        if (paiement.getChoix().size() < 2) {
            vbCheckbox.setEnabled(false);
            chequeCheckbox.setEnabled(false);
        }
    }

    @Override
    protected int getTitleRes() {
        return R.string.ga_request_recap;
    }

    @Override
    public int getStepIndex() {
        return 3;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_new_refund_step4;
    }

    @Override
    protected void loadFormData() {

        RefundClaim data = SiaciApplication.getRefundsData();
        if (data != null) {

            beneficiaryText.setText(data.getBeneficiary().getShowName());

            if (data.getDate() != null) {
                // The language code serves as both language and upper-cased country. For example,
                // "fr" gives fr_FR, so the month name is written in the app's language.
                String languageCode = LanguageManager.getCurrentLanguage().getCodeStore();
                Locale locale = new Locale(languageCode,
                        languageCode.toUpperCase(Locale.getDefault()));
                SimpleDateFormat targetDateFormat = new
                        SimpleDateFormat("dd MMMM yyyy", locale);
                String formattedDate = targetDateFormat.format(data.getDate());
                dateText.setText(formattedDate);
            }

            // getStatus must not be null here because its length is read. A non-empty status wins,
            // and the act label is used only when the status is empty.
            if (data.getStatus().length() > 0)
                descriptionText.setText(data.getStatus());
            else if (data.getActe() != null)
                descriptionText.setText(data.getActe().getLibelle());

            // Amount and reference are shown on one line, separated by a single space.
            String amountWithReference = data.formatAmount() + " " + data.getReference();
            amountText.setText(amountWithReference);
            // Old rows are cleared first so that loading the data again does not duplicate
            // attachments.
            attachmentsLayout.removeAllViews();
            if (data.getAttachments() != null && !data.getAttachments().isEmpty())
                showAttachments(data);

            // Values saved on the claim replace the configuration defaults, but only while the
            // payment group is shown.
            if (paymentGroup.getVisibility() == View.VISIBLE) {
                //currency
                if (data.getNature() != null) {
                    selectedCurrency = data.getNature();
                    setCurrency(data.getNature());
                }
                //paiment methods
                if (data.getNumero() != null) {
                    // Only "VB", "LC" and "FX" are restored; any other saved code leaves
                    // paymentMethod unchanged. A box that changes state runs the listeners, which
                    // can turn a restored "FX" into "LC".
                    if ("VB".equals(data.getNumero())) {
                        paymentMethod = data.getNumero();
                        vbCheckbox.setChecked(true);
                        chequeCheckbox.setChecked(false);
                    }
                    if ("LC".equals(data.getNumero()) || "FX".equals(data.getNumero())) {
                        paymentMethod = data.getNumero();
                        vbCheckbox.setChecked(false);
                        chequeCheckbox.setChecked(true);
                    }
                }

            }
        }
    }

    /**
     * Only attachments with status 1 (upload done) are listed. The count decides both the button
     * text and whether anything is shown.
     */
    private void showAttachments(RefundClaim data) {

        List<Attachment> list = data
                .getAttachments();
        int attachmentCount = 0;
        LayoutInflater layoutInflater = contract.getHostActivity().getLayoutInflater();
        for (int i = 0; i < list.size(); i++) {
            // status 1: upload done
            if (list.get(i).getStatus() == 1) {
                TextView attachmentText = (TextView)
                        layoutInflater.inflate(R.layout.line_simple_attachment, null);
                attachmentText.setText(list.get(i).getAttachmentName());
                attachmentsLayout.addView(attachmentText);
                attachmentCount++;
            }
        }
        if (attachmentCount > 0) {

            attachmentsLayout.setVisibility(View.VISIBLE);
            attachmentCountButton.setVisibility(View.VISIBLE);
            // One attachment uses the singular key. Any other count uses the plural key, for
            // example "3 " followed by the ATTACHMENT text.
            if (attachmentCount == 1)
                attachmentCountButton.setText("1 "
                        + LanguageManager.translate("ONE_ATTACHMENT"));
            else
                attachmentCountButton.setText(attachmentCount + " "
                        + LanguageManager.translate("ATTACHMENT"));
            attachmentCountButton.setOnClickListener(createAttachmentToggleListener());

        } else {
            // With no finished uploads, both the list and its toggle button are hidden.
            attachmentsLayout.setVisibility(View.GONE);
            attachmentCountButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void goNext() {
        // The choices are saved on the claim before the request is built, because the request
        // reads the claim again from SiaciApplication.
        RefundClaim data = SiaciApplication.getRefundsData();
        if (data != null) {
            //store currency
            data.setNature(selectedCurrency);
            //store payment method
            data.setNumero(paymentMethod);
            //save data
            SiaciApplication.setRefundsData(data);
        }
        final BaseActivity2 activity = contract.getHostActivity();
        ActivityCallback<ValidateResult> callback = new ActivityCallback<ValidateResult>(activity) {
            @Override
            public void onSuccess(ValidateResult result) {
                handleValidation(result);
            }

            @Override
            public void onFailure(Exception error) {

                String errorMsg = LanguageManager.translate("SERVER_ERROR_OCCURRED");
                contract.showError(errorMsg);
                contract.hideLoading();
            }

            @Override
            public void onHttpError(int errorCode) {
                // Only HTTP 500 is handled here. Any other code goes to ActivityCallback's own
                // handling.
                if (errorCode == 500) {
                    String errorMsg = LanguageManager.translate("SERVER_ERROR_OCCURRED");
                    contract.showError(errorMsg);
                    contract.hideLoading();
                } else
                    super.onHttpError(errorCode);

            }

        };
        // Loading is shown before the request starts. handleValidation, onFailure and the 500
        // branch each hide it again.
        contract.showLoading();
        ValidateRefundRequest requestTask = new ValidateRefundRequest(
                SiaciApplication.getRefundsData(), callback, activity
                .getString(R.string.webservice_base_url), activity,
                SiaciApplication.getLoggedUserKey());
        // Running on THREAD_POOL_EXECUTOR lets the task run alongside other AsyncTasks instead of
        // queuing on the default serial executor.
        requestTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * A non-null message means the server rejected the claim: the message is shown and the user
     * stays on this step. Otherwise the result is stored on the claim, where the confirmation step
     * reads it, before navigating. Loading is hidden in both cases.
     */
    private void handleValidation(ValidateResult validateResult) {
        //manage error from server
        if (validateResult.getMessage() != null) {
            contract.showError(validateResult.getMessage());
        } else {
            //update model
            SiaciApplication.getRefundsData()
                    .setValidateResult(validateResult);
            contract.navigateTo(RefundStep.STEP_5_FRAGMENT_KEY);
        }
        contract.hideLoading();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(LanguageManager.translate("YRR_STEP_SUMMARY"));
        // bindViews sets the payment group's visibility, which getValidationError and loadFormData
        // both read.
        bindViews(view);
    }

}
