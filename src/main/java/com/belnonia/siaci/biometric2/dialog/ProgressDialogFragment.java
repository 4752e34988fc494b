/*
 * Shows a titleless progress dialog built from the dialog_progress layout. newInstance sets no
 * arguments.
 */
package com.belnonia.siaci.biometric2.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import com.belnonia.siaci.R;

/**
 * Fragment used to display progress dialog
 */
public class ProgressDialogFragment extends DialogFragment {

    public static ProgressDialogFragment newInstance() {
        ProgressDialogFragment f = new ProgressDialogFragment();

        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View dialogView = inflater.inflate(R.layout.dialog_progress, container, false);
        return dialogView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
        // The user cannot cancel the dialog, so it stays up until code dismisses it.
        setCancelable(false);
    }
}
