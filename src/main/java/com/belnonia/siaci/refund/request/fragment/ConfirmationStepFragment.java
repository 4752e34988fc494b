/*
 * Shows the last step of a refund request, once the server has validated the claim. It reads the
 * shared claim held by SiaciApplication and uses the claim's validation result in two ways: its id
 * goes into the confirmation text, and its PDF link is downloaded when the PDF image is tapped.
 * onViewCreated binds the views and loadFormData then fills them, so loadFormData needs those
 * views already bound. goNext reports the step as done and closes the flow.
 */
package com.belnonia.siaci.refund.request.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.belnonia.siaci.R;
import com.belnonia.siaci.SiaciApplication;
import com.belnonia.siaci.composant.SIACITextView;
import com.belnonia.siaci.util.PdfDownloader;
import com.belnonia.siaci.util.LanguageManager;
import com.belnonia.siaci.model.webservices.refunds.ValidateResult;
import com.belnonia.siaci.model.webservices.refunds.RefundClaim;

public class ConfirmationStepFragment extends NewRefundStepFragment {

    private SIACITextView recapDescription;
    private SIACITextView highAmountText;
    private ValidateResult validateResult;
    private ImageView pdfImage;


    @Override
    public int getLayoutRes() {
        return R.layout.fragment_new_refund_step5;
    }

    @Override
    protected int getTitleRes() {
        return R.string.ga_request_validation;
    }

    @Override
    protected String getValidationError() {
        // Nothing is entered on this step, so it returns the shared "no_error" value every time
        // and never holds the user back.
        return "no_error";
    }

    @Override
    public int getStepIndex() {
        // Index 4 follows the summary step's 3. The layout it inflates is named step5, one above
        // the index, as in the other steps.
        return 4;
    }

    private View.OnClickListener createPdfClickListener() {

        // The lambda reads validateResult when the image is tapped, so it uses the result that
        // loadFormData stored. If the download fails, the translated PROBLEM_TO_DOWNLOAD message
        // is shown.
        return v -> PdfDownloader.INSTANCE.downloadPdf(v.getContext(), contract.getHostActivity(), validateResult.getId(), validateResult.getPdf().getHref(), () -> showError(LanguageManager.translate("PROBLEM_TO_DOWNLOAD")));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(LanguageManager.translate("YRR_STEP_SEND_CONFIRMATION"));
        contract.onStepDisplayed();
        recapDescription = view.findViewById(R.id.recap_description);
        highAmountText = view.findViewById(R.id.high_amount_message);
        pdfImage = view.findViewById(R.id.recap_pdf);
    }

    @Override
    protected void loadFormData() {

        RefundClaim data = SiaciApplication.getRefundsData();
        if (data != null) {

            validateResult = data.getValidateResult();
            String description = LanguageManager.translate("YRR_STEP5_TEXT_CONFIRMATION",
                    validateResult.getId());
            recapDescription.setText(description);
            pdfImage.setOnClickListener(createPdfClickListener());

            // The message is hidden first, so a reused view never keeps an earlier reason. It is
            // shown again only when the claim is flagged selected and carries a reason.
            highAmountText.setVisibility(View.GONE);
            if (data.isSelected() && data.getReason() != null) {
                highAmountText.setVisibility(View.VISIBLE);
                highAmountText.setText(data.getReason());
            }
        }
    }

    @Override
    public void goNext() {
        // Completion is reported to the contract before finishFlow ends the flow.
        contract.onStepCompleted();
        contract.finishFlow();
    }
}
