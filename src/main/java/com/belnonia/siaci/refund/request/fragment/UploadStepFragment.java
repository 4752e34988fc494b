/*
 * Lets the user attach supporting documents to the refund claim. The step stays blocked until at
 * least one upload has finished and none has failed. The attachment list lives on the shared claim
 * in SiaciApplication, and loadFormData wraps it in an AttachmentAdapter shown in a ListView sized
 * to its row count. deleteAttachment either calls the attachment's delete link on the server or,
 * when there is no link, removes it only locally. In both cases removeAttachment then updates the
 * claim's list and resizes the view. goNext moves to the summary step.
 */
package com.belnonia.siaci.refund.request.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ListView;

import com.belnonia.siaci.R;
import com.belnonia.siaci.SiaciApplication;
import com.belnonia.siaci.activities.ToolbarActivity;
import com.belnonia.siaci.composant.SIACITextView;
import com.belnonia.siaci.refund.request.adapter.AttachmentAdapter;
import com.belnonia.siaci.refund.steps.navigation.RefundStepNavigator.RefundStep;
import com.belnonia.siaci.refund.steps.requests.PlainTextRequest;
import com.belnonia.siaci.util.LanguageManager;
import com.belnonia.siaci.util.AppUtils;
import com.belnonia.siaci.model.webservices.refunds.Attachment;
import com.belnonia.siaci.model.webservices.refunds.BeneficiaryData;
import com.belnonia.siaci.model.webservices.refunds.ConfigurationData;
import com.belnonia.siaci.model.webservices.refunds.RefundClaim;
import com.belnonia.siaci.modules.newrefundrequest.ui.component.SiaciFileChooser;
import com.belnonia.siaci.network.callbacks.ActivityCallback;

import java.util.List;

public class UploadStepFragment extends NewRefundStepFragment {

    private ListView attachmentsList;
    private AttachmentAdapter attachmentAdapter;

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_new_refund_step3;
    }

    @Override
    protected int getTitleRes() {
        return R.string.ga_request_upload;
    }

    @Override
    public int getStepIndex() {
        return 2;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers the fragment for options-menu callbacks.
        this.setHasOptionsMenu(true);
    }

    @Override
    protected String getValidationError() {
        // The claim must exist here, since its attachments are read directly.
        List<Attachment> attachments = SiaciApplication.getRefundsData().getAttachments();
        if (attachments == null || attachments.isEmpty())
            return LanguageManager.translate("YRR_STEP3_NO_UPLOADED_FILE");
        else {
            int uploadedSize = 0;
            // A status of 2 fails the step at once, even if other uploads are done. For example,
            // statuses 1 and 2 give ATTECHMENT_ERROR, statuses 1 and 0 pass, and 0 alone gives the
            // no-file message.
            for (int i = 0; i < attachments.size(); i++) {
                // status 2: upload failed, status 1: upload done
                if (attachments.get(i).getStatus() == 2) {
                    return LanguageManager.translate("ATTECHMENT_ERROR");
                } else if (attachments.get(i).getStatus() == 1)
                    uploadedSize++;
            }
            if (uploadedSize == 0)
                return LanguageManager.translate("YRR_STEP3_NO_UPLOADED_FILE");
            else return "no_error";
        }
    }


    @Override
    protected void loadFormData() {

        RefundClaim data = SiaciApplication.getRefundsData();
        // Nothing is set up until the list view is bound and the claim has an attachment list.
        if (attachmentsList != null && data != null && data.getAttachments() != null) {
            List<Attachment> attachments = data.getAttachments();
            attachmentAdapter =
                    new AttachmentAdapter(contract.getHostActivity(),
                            attachments, this);
            attachmentsList.setAdapter(attachmentAdapter);
            // Passes a 60 dp row height, converted to pixels, together with the row count, so the
            // list is sized to its rows.
            int dp = (int) AppUtils.dpToPx(60, contract.getHostActivity());
            AppUtils.setListViewHeight(attachmentsList, dp, attachments.size());
            attachmentsList.setVerticalFadingEdgeEnabled(false);
        }
    }

    @Override
    public void goNext() {
        contract.navigateTo(RefundStep.STEP_4_FRAGMENT_KEY);
    }

    public void refreshAttachmentList() {
        // Does nothing until loadFormData has created the adapter. After that it redraws the rows
        // and resizes the list to the adapter's count.
        if (attachmentAdapter != null && attachmentsList != null) {
            attachmentAdapter.notifyDataSetChanged();
            int dp = (int) AppUtils.dpToPx(60, contract.getHostActivity());
            AppUtils.setListViewHeight(attachmentsList, dp, attachmentAdapter.getCount());
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(LanguageManager.translate("YRR_STEP_SUPPORTING_DOCUMENTS"));
        bindViews(view);
    }

    private void bindViews(View view) {
        View beiMessage = view.findViewById(R.id.text_view_bei_message);
        //show bei message
        BeneficiaryData beneficiary = SiaciApplication.
                getRefundsData()
                .getBeneficiary();

        // The claim, its beneficiary with a quality, and the configuration must all be present
        // here. The message appears only when the configuration sets bei and the quality is not
        // "A".
        if (configuration.isBei() && !beneficiary.getQualite().equals("A")) {

            beiMessage.setVisibility(View.VISIBLE);

        } else {

            beiMessage.setVisibility(View.GONE);
        }
        SiaciFileChooser fileChooser =  view.findViewById(R.id.file_chooser);
        // The cast requires the host activity to be a ToolbarActivity.
        fileChooser.setActivity((ToolbarActivity) contract.getHostActivity());

        attachmentsList =  view.findViewById(R.id.attachments_list);
        SIACITextView uploadLabel =  view.findViewById(R.id.upload_label);

        ConfigurationData configurationData = SiaciApplication.getConfigurationData();
        // The layout's label is replaced only when a non-empty upload label is configured, and
        // that label is parsed as HTML.
        if (configurationData != null && configurationData.getUpload() != null && configurationData.getUpload().getLibelle() != null && !configurationData.getUpload().getLibelle().isEmpty()) {
            uploadLabel.setText(Html.fromHtml(configurationData.getUpload().getLibelle()));
        }
    }

    public void trackEvent(String eventName, String label) {

        // Passes both arguments unchanged to the contract's openAttachment.
        contract.openAttachment(eventName, label);
    }

    /**
     * Removes from the claim's list the entry whose attachment id matches, hands the list back to
     * the adapter, and resizes the view.
     */
    private void removeAttachment(Attachment attachment) {
        List<Attachment> attachments = SiaciApplication.getRefundsData().getAttachments();
        for (int i = 0; i < attachments.size(); i++) {
            if (attachments.get(i).getAttachmentId().equals(attachment.getAttachmentId()))
                attachments.remove(i);
        }
        attachmentAdapter.setAttachments(attachments);
        refreshAttachmentList();
    }

    public void deleteAttachment(final Attachment attachment) {
        // With a delete link, the attachment leaves the list only after the server call succeeds,
        // so it stays listed if the call fails. With no link, it is removed locally at once.
        if (attachment.getDelete() != null) {

            ActivityCallback<String> callback = new ActivityCallback<String>(contract.getHostActivity()) {
                @Override
                public void onSuccess(String data) {
                    removeAttachment(attachment);
                    contract.hideLoading();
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
                    } else super.onHttpError(errorCode);
                }
            };
            contract.showLoading();
            PlainTextRequest requestTask = new PlainTextRequest(callback,
                    attachment.getDelete().getHref(), contract.getHostActivity(),
                    SiaciApplication.getLoggedUserKey());
            requestTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else removeAttachment(attachment);
    }
}
