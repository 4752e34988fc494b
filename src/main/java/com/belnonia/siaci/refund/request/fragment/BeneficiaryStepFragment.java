/*
 * Lists the beneficiaries from the configuration and moves on as soon as one is tapped, without
 * any validate step. The list, and the label with the maximum amount and its currency, are rebuilt
 * in onResume, after onViewCreated has bound their views. A tap stores the beneficiary in the
 * shared RefundClaim, first starting a fresh claim when it differs from the one already stored.
 * goNext then routes to the complementary insurance step or to step 2.
 */
package com.belnonia.siaci.refund.request.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.belnonia.siaci.R;
import com.belnonia.siaci.SiaciApplication;
import com.belnonia.siaci.composant.SIACITextView;
import com.belnonia.siaci.refund.request.adapter.BeneficiaryAdapter;
import com.belnonia.siaci.refund.steps.navigation.RefundStepNavigator.RefundStep;
import com.belnonia.siaci.util.AppUtils;
import com.belnonia.siaci.util.LanguageManager;
import com.belnonia.siaci.model.webservices.refunds.BeneficiaryData;
import com.belnonia.siaci.model.webservices.refunds.RefundClaim;

/**
 * Le premier step dans le processus de creation d'un nouveau reimbursement
 * Choix du beneficiaire
 */
public class BeneficiaryStepFragment extends NewRefundStepFragment {

    private SIACITextView labelView;
    private ListView beneficiaryList;

    private void updateLabel() {
        if (configuration != null) {
            String labelTemplate = LanguageManager.translate("YRR_STEP1_LABEL1",
                    configuration.getMontantMax(), configuration.getDeviseMontantMax());
            labelView.setText(labelTemplate);
        }
    }

    private void setupBeneficiaries() {
        if (configuration != null) {
            final BeneficiaryAdapter beneficiariesAdapter = new BeneficiaryAdapter(getActivity(),
                    configuration.getBeneficiaires());
            beneficiaryList.setAdapter(beneficiariesAdapter);
            beneficiaryList.setOnItemClickListener((parent, view1, i, id) -> {
                BeneficiaryData oldBeneficiary = SiaciApplication.getRefundsData().getBeneficiary();
                BeneficiaryData beneficiaryData = beneficiariesAdapter.getItem(i);
                // The claim is cleared only on a change between two known beneficiaries, compared
                // by index. A first pick, with no stored beneficiary, keeps whatever the claim
                // already holds.
                if(beneficiaryData != null && oldBeneficiary != null && (oldBeneficiary.getIndex() != beneficiaryData.getIndex())){
                    //RAZ des data, sinon on garde tout les autres input data memes s'il a changer de beneficiaire
                    SiaciApplication.setRefundsData(new RefundClaim());
                }
                // The beneficiary goes into whichever claim is stored now, which is the fresh one
                // after a reset.
                selectBeneficiary(beneficiaryData);
            });

            // Sets the list's height from a 61 dp row height, converted to pixels, and the number
            // of beneficiaries.
            int itemHeight = (int) AppUtils.dpToPx(61.0, getActivity());
            AppUtils.setListViewHeight(beneficiaryList, itemHeight, configuration.getBeneficiaires().size());

            // le nombre d'items dans la liste est connu: on desactive le fading edge
            beneficiaryList.setVerticalFadingEdgeEnabled(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on each resume, so returning to this step rebuilds the adapter from the current
        // configuration.
        setupBeneficiaries();
        updateLabel();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(LanguageManager.translate("YRR_STEP_NEW_REIMBURSEMENT_REQUEST"));
        labelView = view.findViewById(R.id.contrat_info);
        beneficiaryList = view.findViewById(R.id.list_new_refund_members);
    }

    @Override
    public int getStepIndex() {
        return 0;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_new_refund_step1;
    }

    @Override
    protected void loadFormData() {
        // nothing to do here
    }

    @Override
    public void goNext() {
        // Needs a beneficiary in the shared claim, which selectBeneficiary stores just before
        // calling here. Its rattachement flag sends the flow to the complementary insurance step;
        // otherwise the flow goes to step 2.
        if (SiaciApplication.getRefundsData().getBeneficiary().getRattachementAffichage()) {
            contract.navigateTo(RefundStep.STEP_COMPLEMENTARY_INSURANCE_FRAGMENT_KEY);
        } else {
            contract.navigateTo(RefundStep.STEP_2_FRAGMENT_KEY);
        }
    }

    private void selectBeneficiary(BeneficiaryData beneficiary) {
        RefundClaim refundClaim = SiaciApplication.getRefundsData();
        // Without a stored claim, the tap does nothing, not even navigate.
        if (refundClaim != null) {
            refundClaim.setBeneficiary(beneficiary);
            SiaciApplication.setRefundsData(refundClaim);
            goNext();
        }
    }

    @Override
    protected String getValidationError() {
        // Always passes, since choosing is done by tapping a row.
        return "no_error";
    }

    @Override
    protected int getTitleRes() {
        return R.string.ga_request_beneficiary;
    }
}
