/*
 * Lists refund attachments, one row per item showing its name, a status icon and a delete button.
 * getView fills each row from the adapter's own copy of the list, then sets the icon from the
 * attachment's status code. The state helpers work on the statusImage and deleteButton fields that
 * getView has just bound, so they may only run from inside getView. Deleting asks for confirmation
 * and then passes the attachment to the upload step fragment. Tapping the icon of a row in status
 * 3 passes its uri and id to that fragment's trackEvent.
 */
package com.belnonia.siaci.refund.request.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.belnonia.siaci.R;
import com.belnonia.siaci.composant.SIACITextView;
import com.belnonia.siaci.refund.request.fragment.UploadStepFragment;
import com.belnonia.siaci.util.AppUtils;
import com.belnonia.siaci.util.DialogUtils;
import com.belnonia.siaci.util.ImageLoader;
import com.belnonia.siaci.util.LanguageManager;
import com.belnonia.siaci.model.webservices.refunds.Attachment;

import java.util.ArrayList;
import java.util.List;

public class AttachmentAdapter extends ArrayAdapter<Attachment> {

    private Context context;
    private List<Attachment> attachments;
    /**
     * Bound again for each row in getView. Together with deleteButton, it holds only the row being
     * filled at that moment, which is why the state helpers take no view argument.
     */
    private ImageView statusImage;
    private ImageButton deleteButton;
    private UploadStepFragment callback;

    public AttachmentAdapter(Context context, List<Attachment> attachments, UploadStepFragment callback) {
        super(context, R.layout.line_attachment, R.id.attachment_name, attachments);
        this.context = context;
        // Copied, so changes to the caller's list reach the rows only through setAttachments; the
        // superclass keeps the list it was given.
        this.attachments = new ArrayList<>(attachments);
        this.callback = callback;
    }

    @Override
    public int getCount() {
        // Counts the copy rather than the superclass list, so the positions passed to getView and
        // getItem stay within the copy.
        if (attachments != null) {
            return attachments.size();
        }
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Attachment attachment;
        try {
            convertView = super.getView(position, convertView, parent);
            attachment = getItem(position);
        } catch (IndexOutOfBoundsException e) {
            AppUtils.logError(e);
            return convertView;
        }

        SIACITextView attachmentNameTextView = convertView.findViewById(R.id.attachment_name);
        statusImage = convertView.findViewById(R.id.status_img);
        deleteButton = convertView.findViewById(R.id.delete_btn);
        // Made visible on every bind, because the loading state hides it and row views are
        // recycled.
        deleteButton.setVisibility(View.VISIBLE);
        deleteButton.setOnClickListener(createDeleteListener(attachment));
        statusImage.setOnClickListener(null); // en cas qu'on element avait ce listener avant et qu'on recycle ce view

        String attachmentName = attachment != null ? attachment.getAttachmentName() : "";

        // Stops a spin that the loading state left on a recycled row.
        statusImage.clearAnimation();
        if (attachment != null) {
            // Status 1 shows the checked icon. Status 2 shows the spinning loading state, with the
            // name replaced by a loading text. Status 3 shows the replay icon, with the name
            // prefixed by an error text. Any other value leaves the icon and the name as they are.
            switch (attachment.getStatus()) {
                case 1:
                    statusImage.setImageResource(R.drawable.checkbox_checked_off);
                    tintStatusIcon();
                    break;
                case 2:
                    attachmentName = showLoadingState();
                    break;
                case 3:
                    attachmentName = showErrorState(attachmentName, attachment);
                    break;
                default:
                    break;
            }
        }

        attachmentNameTextView.setText(attachmentName);

        return convertView;
    }

    private String showLoadingState() {
        String attachmentName;
        statusImage.setImageResource(R.drawable.ic_loop);
        tintStatusIcon();
        Animation rotation = AnimationUtils.loadAnimation(context, R.anim.rotation);
        // The rotation is loaded fresh for each row and repeats without end; only clearAnimation
        // on the next bind of this view stops it.
        rotation.setRepeatCount(Animation.INFINITE);
        statusImage.startAnimation(rotation);
        // No delete can be started from a row in this state.
        deleteButton.setVisibility(View.GONE);
        attachmentName = LanguageManager.translate("LOADING3");
        return attachmentName;
    }

    public void setAttachments(List<Attachment> attachments) {
        // Replaces only the copy; the rows change the next time the list is drawn.
        this.attachments = new ArrayList<>(attachments);
    }

    @Override
    public Attachment getItem(int position) {
        return attachments.get(position);
    }

    private String showErrorState(String attachmentName, Attachment attachment) {
        statusImage.setImageResource(R.drawable.ic_replay);
        tintStatusIcon();
        // Only rows in status 3 get this listener. For a name "scan.pdf", the row reads the
        // translated ERROR text, then " - ", then "scan.pdf".
        statusImage.setOnClickListener(createOpenListener(attachment));
        return LanguageManager.translate("ERROR") + " - " + attachmentName;
    }

    private void tintStatusIcon() {
        int color = ImageLoader.getMainColor(context);
        statusImage.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
    }

    private View.OnClickListener createDeleteListener(final Attachment attachment) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    // Nothing is deleted until the user confirms; without a callback, the tap does
                    // nothing.
                    DialogUtils.createConfirmDialogWithAction(context,
                            LanguageManager.translate("YRR_STEP3_CONFIRM_SUPPRESSION"),
                            LanguageManager.translate("YES"),
                            LanguageManager.translate("NO"),
                            new DialogUtils.ActionListener() {
                                @Override
                                public void onAction() {
                                    callback.deleteAttachment(attachment);
                                }
                            }).show();
                }
            }
        };
    }

    private View.OnClickListener createOpenListener(final Attachment attachment) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.trackEvent(attachment.getAttachmentUri(), attachment.getAttachmentId());
                }
            }
        };
    }
}
