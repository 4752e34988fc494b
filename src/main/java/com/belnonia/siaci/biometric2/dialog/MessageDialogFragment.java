/*
 * Shows a titleless dialog: either a caller-supplied layout, or a default layout whose text view
 * shows a message. Each of the three static factories puts its content (message, layout id, button
 * label) in the arguments bundle, while the close listener and cancelable flag are kept only in
 * fields. onCreate applies the style and the cancelable flag, then onCreateView reads the
 * arguments to pick the layout. If the chosen layout has a close button, it is wired to dismiss
 * the dialog and then notify the listener.
 */
package com.belnonia.siaci.biometric2.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.belnonia.siaci.R;
import com.belnonia.siaci.composant.SIACIButton;
import com.belnonia.siaci.composant.SIACITextView;
import com.belnonia.siaci.util.DialogUtils.CloseListener;

/**
 * Fragment used to display generic dialog with text and/or layout
 */
public class MessageDialogFragment extends DialogFragment {

    /**
     * Applied in onCreate() through setCancelable(); only newButtonInstance sets it, so the other factories give a
     * dialog that cannot be cancelled.
     */
    private boolean cancelable;
    /**
     * May be null; the close button checks it before calling onClose.
     */
    private CloseListener closeListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
        setCancelable(cancelable);
    }

    // default to basic simple message dialog
    public static MessageDialogFragment newMessageInstance(
            String message,
            CloseListener closeListener) {
        // No "layoutId" is stored, so onCreateView falls back to the default colored layout and
        // shows the message there.
        MessageDialogFragment f = new MessageDialogFragment();
        f.closeListener = closeListener;

        Bundle args = new Bundle();
        args.putString("message", message);
        f.setArguments(args);
        return f;
    }

    public static MessageDialogFragment newLayoutInstance(int layoutId, CloseListener closeListener) {
        // Only the layout id is stored, so the message text view is not filled in; a close button
        // is wired only if this layout contains dialog_close_button.
        MessageDialogFragment f = new MessageDialogFragment();
        f.closeListener = closeListener;

        Bundle args = new Bundle();
        args.putInt("layoutId", layoutId);
        f.setArguments(args);
        return f;
    }

    public static MessageDialogFragment newButtonInstance(
            String message,
            String buttonLabel,
            boolean cancelable,
            CloseListener closeListener) {
        MessageDialogFragment f = new MessageDialogFragment();
        f.closeListener = closeListener;
        f.cancelable = cancelable;

        Bundle args = new Bundle();
        args.putString("message", message);
        args.putString("buttonLabel", buttonLabel);
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View dialogView;
        Bundle args = getArguments();
        // -1 marks "no custom layout": only newLayoutInstance stores this key, so the other
        // factories read the default -1.
        int layoutId = args.getInt("layoutId", -1);
        if (layoutId != -1) {
            dialogView = inflater.inflate(layoutId, container, false);
        } else {
            dialogView = inflater.inflate(R.layout.dialog_colored, container, false);
            // try to find inner text view and set text
            TextView textView = (SIACITextView) dialogView.findViewById(R.id.dialog_content_text);
            if (textView != null) {
                // A missing message shows as an empty string rather than null.
                textView.setText(args.getString("message",""));
            }
        }


        // try to find inner button and add the listener
        Button closeBtn = (SIACIButton) dialogView.findViewById(R.id.dialog_close_button);
        if (closeBtn != null) {
            // Only newButtonInstance stores a label. A null or blank label keeps the button's text
            // from the layout, and "  OK " becomes "OK".
            if (args.containsKey("buttonLabel")) {
                String label = args.getString("buttonLabel");
                if (label != null && !label.trim().isEmpty()) {
                    closeBtn.setText(label.trim());
                }
            }
            closeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is dismissed before the listener runs.
                    dismiss();
                    // notify whoever interested that the dialog displayed close button and has been closed
                    if (closeListener != null) {
                        closeListener.onClose();
                    }
                }
            });
        }
        return dialogView;
    }

}
