/*
 * Builds plain dialogs with no title that back press and outside touches cannot dismiss. The
 * message and confirm dialogs close only through their buttons, which dismiss first and then
 * notify an optional listener; the progress dialog closes only when the caller dismisses it.
 * createConfirmDialogWithAction adapts one action to the two-method ConfirmListener. Callers still
 * have to show each returned dialog.
 */
package com.belnonia.siaci.util;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import com.belnonia.siaci.R;
import com.belnonia.siaci.composant.SIACIButton;
import com.belnonia.siaci.composant.SIACITextView;

public class DialogUtils {
    @FunctionalInterface
    public interface CloseListener {
        void onClose();
    }

    public interface ConfirmListener {
        void onConfirm();

        void onCancel();
    }

    @FunctionalInterface
    public interface ActionListener {
        void onAction();
    }

    public static Dialog createMessageDialog(Context context, String message) {
        return createInfoDialog(context, message, null);
    }

    public static Dialog createMessageDialogWithClose(Context context, String message, CloseListener closeListener) {
        return createInfoDialog(context, message, closeListener);
    }

    /**
     * The text view and close button are looked up with null checks, so a layout lacking either
     * still yields a dialog; without the button it can only be closed from code. closeListener
     * runs after dismissal and may be null.
     */
    private static Dialog createInfoDialog(final Context context, String message, final CloseListener closeListener) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_colored);
        dialog.setCancelable(false);

        SIACITextView textView = (SIACITextView) dialog.findViewById(R.id.dialog_content_text);
        if (textView != null) {
            textView.setText(message);
        }

        SIACIButton closeButton = (SIACIButton) dialog.findViewById(R.id.dialog_close_button);
        if (closeButton != null) {
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    if (closeListener != null) {
                        closeListener.onClose();
                    }
                }
            });
        }

        return dialog;
    }

    /**
     * Has no button and cannot be cancelled, so the caller must dismiss it.
     */
    public static Dialog createProgressDialog(Context context) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_progress);
        dialog.setCancelable(false);
        return dialog;
    }

    /**
     * Unlike createInfoDialog, the three views are used without null checks, so dialog_confirm
     * must contain them. Both buttons dismiss before calling the listener, which may be null.
     */
    public static Dialog createConfirmDialog(Context context, String msg, String okBtnName, String cancelBtnName, ConfirmListener listener) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_confirm);
        dialog.setCancelable(false);

        SIACIButton cancelButton = (SIACIButton) dialog.findViewById(R.id.dialog_cancel_button);
        SIACIButton confirmButton = (SIACIButton) dialog.findViewById(R.id.dialog_confirm_button);
        SIACITextView contentText = (SIACITextView) dialog.findViewById(R.id.dialog_content_text);
        contentText.setText(msg);

        confirmButton.setText(okBtnName);
        confirmButton.setOnClickListener(v -> {
            dialog.dismiss();
            if (listener != null)
                listener.onConfirm();
        });

        cancelButton.setText(cancelBtnName);
        cancelButton.setOnClickListener(v -> {
            dialog.dismiss();
            if (listener != null)
                listener.onCancel();
        });

        return dialog;
    }

    /**
     * Cancel only dismisses; confirm calls action, which must be non-null when the confirm button
     * is pressed.
     */
    public static Dialog createConfirmDialogWithAction(Context context, String msg, String okBtnName, String cancelBtnName, ActionListener action) {
        return createConfirmDialog(context, msg, okBtnName, cancelBtnName, new ConfirmListener() {
            @Override
            public void onConfirm() {
                action.onAction();
            }

            @Override
            public void onCancel() {
            }
        });
    }

}
