package com.belnonia.siaci.biometric2.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.ArrayAdapter;

import androidx.fragment.app.DialogFragment;

/**
 * Simple single choice dialog based on a generic adapter.
 * Use static factory to easy up instantiation
 */
public class SingleChoiceDialog<T> extends DialogFragment {

    /**
     * The fields are set only by newInstance and are not saved in arguments, so they are null
     * after the fragment is recreated, which then closes.
     */
    private SingleChoiceListener<T> listener;
    private ArrayAdapter<T> adapter;
    private Context context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
        // The dialog can be dismissed by back or outside tap.
        setCancelable(true);
        // Recreated by the system (e.g. after a rotation), it has no adapter nor listener: it closes
        if (adapter == null) {
            setShowsDialog(false);
            dismiss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // A null listener means a pick just closes the dialog.
                if(listener != null) {
                    T pickedItem = adapter.getItem(which);
                    listener.onItemPicked(pickedItem);
                }
            }
        });

        // Create the AlertDialog object and return it
        return builder.create();
    }

    /**
     * Static factory
     * @param adapter the adapter for list
     * @param listener callback to prompt item picked
     * @param context dialog owner context
     * @param <T> type of items to display
     * @return a {@link SingleChoiceDialog} instance
     */
    public static <T> SingleChoiceDialog<T> newInstance(
            ArrayAdapter<T> adapter,
            SingleChoiceListener<T> listener,
            Context context) {
        // Always create through this factory; the no-arg constructor leaves the adapter and
        // context unset.
        SingleChoiceDialog<T> dialog = new SingleChoiceDialog<>();
        dialog.adapter = adapter;
        dialog.listener = listener;
        dialog.context = context;
        return dialog;
    }

    /**
     * Callback interface to emit the interacted item
     * @param <T> the type of items to display
     */
    public interface SingleChoiceListener<T> {
        void onItemPicked(T item);
    }
}
