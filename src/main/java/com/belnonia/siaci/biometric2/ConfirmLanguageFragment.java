package com.belnonia.siaci.biometric2;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.belnonia.siaci.R;
import com.belnonia.siaci.composant.SIACIButton;
import com.belnonia.siaci.composant.SIACITextView;
import com.belnonia.siaci.model.webservices.Language;
import com.belnonia.siaci.model.webservices.LanguageRegistry;
import com.belnonia.siaci.util.AppUtils;
import com.belnonia.siaci.util.LanguageManager;

import java.util.Locale;

/**
 * Fragment used to display a 'Language confirmation'
 * screen. The activities that host this fragment must implement
 * the two listener interfaces used to inform them of the user's
 * actions (confirmation or cancellation of the language change)
 */
public class ConfirmLanguageFragment extends Fragment {

    // region LISTENERS
    private ConfirmListener confirmListener;
    private CancelListener cancelListener;


    /**
     * This interface must be implemented by the Activity that
     * hosts this fragment. It is a way for the fragment to inform
     * the Activity that the user confirmed the language change
     */
    public interface ConfirmListener {

        /**
         * This method is called to inform the activity
         * that the user want to change the language
         */
        void onConfirm();
    }

    /**
     * This interface must be implemented by the Activity that
     * hosts this fragment. It is a way for the fragment to inform
     * the Activity that the user cancelled the change of language
     */
    public interface CancelListener {

        /**
         * This method is called to inform the activity
         * that the user cancelled the language change
         */
        void onCancel();

    }
    // endregion

    // region LIFECYCLE
    @Override
    public void onAttach(Activity activity) {
        // The hosting activity must implement both listeners; otherwise attaching fails at once,
        // not later when a button is tapped.
        super.onAttach(activity);

        try {
            confirmListener = (ConfirmListener) activity;

        } catch (ClassCastException e) {
            AppUtils.logError(e);
            // The message names older interface names, but the cast that is checked is
            // ConfirmListener.
            throw new ClassCastException(activity.toString()
                    + " must implement OnConfirmationChoixLangueListener");
        }

        try {
            cancelListener = (CancelListener) activity;

        } catch (ClassCastException e) {
            AppUtils.logError(e);
            throw new ClassCastException(activity.toString()
                    + " must implement OnAnnulationChoixLangueListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_confirm_language, container, false);
    }

    /**
     * The listeners are dropped on detach so the fragment keeps no reference to the old activity.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        confirmListener = null;
        cancelListener = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The views are looked up in the activity, not in this fragment's view, so the ids must be
        // unique in the activity's hierarchy.
        Button btnConfirm = (SIACIButton) getActivity().findViewById(R.id.btnConfirmChoixLanguage);
        Button btnCancel = (SIACIButton) getActivity().findViewById(R.id.btnAnnulerChoixLanguage);
        TextView txtConfir = (SIACITextView) getActivity().findViewById(R.id.txtConfirmChoisLanguage);

        // The lookup uses the device locale's language code. Unlike SelectLanguageFragment, there
        // is no null check here, so a language missing from the registry fails on the next line.
        Language defaultLanguage = LanguageRegistry.findLanguageByCode(Locale.getDefault().getLanguage());
        txtConfir.setText(LanguageManager.translate("LANGUAGE_LABEL_VALIDATION_INFO")
                            + defaultLanguage.getFormattedLibelle());

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap after onDetach would find null listeners.
                confirmListener.onConfirm();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelListener.onCancel();
            }
        });
    }
    // endregion
}
