/*
 * Runs the complementary-insurance step of a refund request. The user answers yes or no; on yes
 * they pick an insurance from the configuration's choice map, and type a free-text name when the
 * chosen key is "AUTRE". onViewCreated binds the views and listeners, then preselects answers from
 * the beneficiary. loadFormData restores values already saved in the application-wide RefundClaim,
 * and getValidationError reports the first unmet rule. goNext writes the answer, entry and free
 * text back to that RefundClaim and moves to STEP_2, while showSelectedEntry keeps selectedEntry,
 * the selector text and the free-text field's visibility in step.
 */
package com.belnonia.siaci.refund.request.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import com.belnonia.siaci.R;
import com.belnonia.siaci.SiaciApplication;
import com.belnonia.siaci.composant.SIACICheckBox;
import com.belnonia.siaci.composant.SIACIEditText;
import com.belnonia.siaci.composant.SIACITextView;
import com.belnonia.siaci.model.webservices.refunds.BeneficiaryData;
import com.belnonia.siaci.model.webservices.refunds.RefundClaim;
import com.belnonia.siaci.refund.request.adapter.MapEntryAdapter;
import com.belnonia.siaci.refund.steps.navigation.RefundStepNavigator;
import com.belnonia.siaci.util.ThemeHelper;
import com.belnonia.siaci.util.LanguageManager;
import com.belnonia.siaci.biometric2.dialog.SingleChoiceDialog;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Map;

public class ComplementaryInsuranceStepFragment extends NewRefundStepFragment {

    private SIACICheckBox yesCheckBox;
    private SIACICheckBox noCheckBox;
    private SIACITextView insuranceSelector;
    private SIACIEditText anotherInsuranceField;
    private Group yesGroup;
    /**
     * True when the selected entry's key is "AUTRE"; set only by showSelectedEntry and read by
     * validation to require the free-text field.
     */
    private boolean otherSelected = false;

    /**
     * The chosen insurance choice; null until the user picks one or one is restored or
     * preselected.
     */
    private Map.Entry<String, String> selectedEntry;

    /**
     * Shared by both check boxes, which it tells apart by tag. Setting the other box to the
     * opposite state fires this listener once more, but that call sets the first box to the state
     * it already has, which CompoundButton does not report, so the exchange stops there. The yes
     * group is shown when YES becomes checked and hidden when NOT becomes checked; unchecking YES
     * hides it only through the NOT box it checks.
     */
    CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            // Compares by identity against the literal passed to setTag in onViewCreated; both
            // refer to the same string constant.
            if (compoundButton.getTag() == "YES") {
                if (b) {
                    yesGroup.setVisibility(View.VISIBLE);
                }
                noCheckBox.setChecked(!b);
            }
            if (compoundButton.getTag() == "NOT") {
                if (b) {
                    yesGroup.setVisibility(View.GONE);
                }
                yesCheckBox.setChecked(!b);
            }
        }
    };

    /**
     * Opens a single-choice picker over the entries of configuration.getRattachementsChoix();
     * nothing opens while the configuration or its map is null. The picked entry goes through
     * showSelectedEntry, which stores it and updates the selector.
     */
    private View.OnClickListener createSelectorClickListener() {
        return v -> {
            if (configuration != null) {
                Map<String, String> selectMap = configuration.getRattachementsChoix();
                if (selectMap != null) {
                    // Copies the entries into a list so the adapter can index them; order follows
                    // the map's own iteration order.
                    final ArrayList<Map.Entry<String, String>> selectables = new ArrayList<>(selectMap.entrySet());
                    MapEntryAdapter adapter = new MapEntryAdapter(getActivity(), R.layout.simple_list_item, android.R.id.text1,
                            selectables);

                    SingleChoiceDialog dialog = SingleChoiceDialog.newInstance(adapter, entry -> showSelectedEntry(entry), getActivity());
                    contract.showItemPicker(dialog);
                }
            }
        };
    }


    @Override
    protected String getValidationError() {
        // Returned as is when every check passes; the checks run in order, so only the first
        // failing rule's message is reported.
        String error = "no_error";

        // One answer box must be ticked; with the yes group visible an insurance must be chosen;
        // with "AUTRE" chosen the free text must be non-blank after trimming. Group visibility,
        // not the YES box itself, gates the last two checks.
        if (!yesCheckBox.isChecked() && !noCheckBox.isChecked()) {
            error = LanguageManager.translate("YRR_STEP_COMPLEMENTARY_INSURANCE_QUESTION_ERROR");
        } else if (yesGroup.getVisibility() == View.VISIBLE && selectedEntry == null) {
            error = LanguageManager.translate("YRR_STEP_COMPLEMENTARY_INSURANCE_INDICATE_WHICH_ERROR");
        } else if (yesGroup.getVisibility() == View.VISIBLE && otherSelected &&
                (anotherInsuranceField.getText() == null || "".equals(anotherInsuranceField.getText().toString().trim()))) {
            error = LanguageManager.translate("YRR_STEP_COMPLEMENTARY_INSURANCE_OPEN_FIELD_ERROR");
        }

        return error;
    }

    @Override
    protected void loadFormData() {
        // Restores the values goNext saved into the shared RefundClaim; each field is left
        // untouched when its saved value is null.
        RefundClaim refund = SiaciApplication.getRefundsData();

        if (refund != null) {

            if (refund.getMessage() != null) {
                // A message of "1" means yes; any other non-null value ticks no.
                yesCheckBox.setChecked(refund.getMessage().equals("1"));
                noCheckBox.setChecked(!refund.getMessage().equals("1"));
            }

            if (refund.getEntry() != null) {
                this.selectedEntry = refund.getEntry();
                showSelectedEntry(this.selectedEntry);
            }

            // An empty saved code leaves the field's current text in place.
            if (refund.getCode() != null && !refund.getCode().isEmpty()) {
                this.anotherInsuranceField.setText(refund.getCode());
            }
        }
    }

    @Override
    public void goNext() {
        // Does nothing, and stays on this step, when the application holds no RefundClaim.
        RefundClaim refund = SiaciApplication.getRefundsData();

        if (refund != null) {
            // Stored as "1" for yes and "0" otherwise, the same encoding loadFormData and the
            // validation request read.
            if (yesCheckBox.isChecked()) {
                refund.setMessage("1");
            } else {
                refund.setMessage("0");
            }
            refund.setEntry(selectedEntry);
            // Saved even when the field is hidden; the validation request sends it only when the
            // entry key is "AUTRE".
            refund.setCode(anotherInsuranceField.getText().toString());

            SiaciApplication.setRefundsData(refund);
            contract.navigateTo(RefundStepNavigator.RefundStep.STEP_2_FRAGMENT_KEY);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setTitle(LanguageManager.translate("YRR_STEP_COMPLEMENTARY_INSURANCE"));
        // Reads the beneficiary from the shared RefundClaim, which must already be set by the time
        // this view is created.
        BeneficiaryData beneficiary = SiaciApplication.getRefundsData().getBeneficiary();
        String question = LanguageManager.translate("YRR_STEP_COMPLEMENTARY_INSURANCE_QUESTION", beneficiary.getShowName());
        final TextView questionView = (TextView) view.findViewById(R.id.insurance_question);
        questionView.setText(ThemeHelper.INSTANCE.appendColorStar(requireActivity(), R.attr.mainColor, question));
        yesGroup = (Group) view.findViewById(R.id.group_yes);
        yesCheckBox = (SIACICheckBox) view.findViewById(R.id.yes_chekbox);
        noCheckBox = (SIACICheckBox) view.findViewById(R.id.no_chekbox);
        insuranceSelector = (SIACITextView) view.findViewById(R.id.insurance_selector);
        anotherInsuranceField = (SIACIEditText) view.findViewById(R.id.another_insurance);
        // Initial state is set before the listeners are attached, so these setChecked calls
        // trigger no visibility changes.
        yesGroup.setVisibility(View.GONE);
        yesCheckBox.setChecked(false);
        // Tags must be in place before the listeners fire, as the listener tells the boxes apart
        // only by them.
        yesCheckBox.setTag("YES");
        noCheckBox.setChecked(false);
        noCheckBox.setTag("NOT");
        yesCheckBox.setOnCheckedChangeListener(checkedChangeListener);
        noCheckBox.setOnCheckedChangeListener(checkedChangeListener);
        applyHintTheme(insuranceSelector);
        insuranceSelector.setOnClickListener(createSelectorClickListener());
        anotherInsuranceField.setVisibility(View.GONE);
        applyHintTheme(anotherInsuranceField);

        // Runs after the listeners are attached, so checking YES goes through the listener and
        // shows the yes group.
        applyBeneficiaryData(beneficiary);
    }

    /**
     * Preselects from the beneficiary record: rattachementSecu "1" ticks YES, a choice key whose
     * label in the configuration map is non-empty becomes the selected entry, and non-empty free
     * text fills the field.
     */
    private void applyBeneficiaryData(BeneficiaryData beneficiary) {
        String security = beneficiary.getRattachementSecu();
        if (security != null) {
            if (security.equals("1")) {
                yesCheckBox.setChecked(true);
            }
        }

        // A null configuration or map, or a map that rejects the key, raises one of these
        // exceptions, which skips only the preselection; the free-text step below still runs.
        try {
            String entryKey = beneficiary.getRattachementChoix();
            String entryValue = configuration.getRattachementsChoix().get(entryKey);
            if ((entryValue != null) && (!entryValue.equals(""))) {
                // Example: key "AUTRE" mapped to a non-empty label builds that pair, and
                // showSelectedEntry then reveals the free-text field.
                Map.Entry<String, String> entry = new AbstractMap.SimpleEntry<>(entryKey, entryValue);
                showSelectedEntry(entry);
            }
        } catch (ClassCastException | NullPointerException e) {
            // no matching insurance choice to preselect
        }

        String entryLibre = beneficiary.getRattachementLibre();
        if (entryLibre != null && !entryLibre.equals("")) {
            anotherInsuranceField.setText(entryLibre);
        }
    }

    /**
     * Stores the entry and shows its value, falling back to the key when the value is null or
     * empty. Only the key "AUTRE" reveals the free-text field and sets otherSelected; any other
     * key hides it, and hiding does not clear its text.
     */
    private void showSelectedEntry(Map.Entry<String, String> entry) {
        this.selectedEntry = entry;

        //show value
        if ((entry.getValue() != null) && (!entry.getValue().equals(""))) {
            insuranceSelector.setText(entry.getValue());
        } else {
            insuranceSelector.setText(entry.getKey());
        }

        if ("AUTRE".equals(entry.getKey())) {
            anotherInsuranceField.setVisibility(View.VISIBLE);
            otherSelected = true;
        } else {
            anotherInsuranceField.setVisibility(View.GONE);
            otherSelected = false;
        }
    }

    @Override
    public int getStepIndex() {
        return 0;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_new_refund_step_complementary_insurance;
    }

    @Override
    protected int getTitleRes() {
        return R.string.ga_request_complementary_insurance;
    }
}
