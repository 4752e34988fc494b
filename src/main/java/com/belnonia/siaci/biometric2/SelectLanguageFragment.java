package com.belnonia.siaci.biometric2;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.belnonia.siaci.R;
import com.belnonia.siaci.adapter.LanguageAdapter;
import com.belnonia.siaci.composant.SIACIButton;
import com.belnonia.siaci.composant.SIACITextView;
import com.belnonia.siaci.model.webservices.Language;
import com.belnonia.siaci.model.webservices.LanguageRegistry;
import com.belnonia.siaci.util.AppUtils;
import com.belnonia.siaci.util.LanguageManager;

import java.util.Locale;

/**
 * Fragment used to display the 'Select language' screen.
 * This Fragment must be contained in an activity that implements
 * both of its listeners ({@link DefaultLanguageListener} and
 * {@link LanguageChoiceListener})
 */
@SuppressWarnings("unused")
public class SelectLanguageFragment extends Fragment {

    // region PROPERTIES
    private Boolean initialSelection = true;
    /**
     * Both listeners are set in onAttach and cleared in onDetach.
     */
    private DefaultLanguageListener validationListener;
    private LanguageChoiceListener changeListener;
    private Spinner languageSpinner;

    // endregion

    // region LISTENERS
    /**
     * Interface implemented by the container activity. Used to
     * inform it that the user agreed to the app using the
     * current language as its default language.
     */
    public interface DefaultLanguageListener {

        /**
         * Called when the user has confirmed that he wants to use
         * the current (default) language of his phone as the
         * language for the app to use.
         */
        void onDefaultValidated();

    }

    /**
     * Listener implemented by the container activity. Used to
     * inform it that user selected a new language
     */
    public interface LanguageChoiceListener {

        /**
         * Called when the user has selected a new language
         * through the {@link #languageSpinner} spinner
         * @param newLanguage the {@code Language} selected by the user.
         */
        void onLanguageChosen(Language newLanguage);
    }
    // endregion

    // region LIFECYCLE
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_select_language, container, false);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            // The hosting activity must implement both interfaces, or attaching throws.
            validationListener = (DefaultLanguageListener) activity;

        } catch (ClassCastException e) {
            AppUtils.logError(e);
            throw new ClassCastException(activity.toString()
                    + " must implement onValidationLangueParDefautListener");
        }

        try {
            changeListener = (LanguageChoiceListener) activity;
        } catch (ClassCastException e) {
            AppUtils.logError(e);
            throw new ClassCastException(activity.toString()
                    + " must implement OnChoixLangueListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        validationListener = null;
        changeListener = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Button btnValider = (SIACIButton) view.findViewById(R.id.btnValiderChoixLangue);

        languageSpinner = (Spinner) view.findViewById(R.id.spinnerChoixLangue);

        TextView tvInfo = (SIACITextView) view.findViewById(R.id.tvChoixLangueInfo);
        // The header text is set only when the device language is in the registry; otherwise the
        // layout's own text stays.
        Language defaultLanguage = LanguageRegistry.findLanguageByCode(Locale.getDefault().getLanguage());
        if (defaultLanguage != null) {
            tvInfo.setText(LanguageManager.translate("LANGUAGE_LABEL_HEADERINFO")
                    + defaultLanguage.getFormattedLibelle());
        }

        btnValider.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                validationListener.onDefaultValidated();
            }
        });

        // The spinner is filled from the current catalog of languages when the view is created.
        LanguageRegistry languageRegistry = LanguageManager.getCatalog();

        languageSpinner.setAdapter(new LanguageAdapter(getActivity(),
                R.layout.spinner_select_language,
                languageRegistry));

        initialSelection = true;
        languageSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // This check is needed because the spinner will trigger a
                // selection if not user clicked on it.
                if (!initialSelection
                        && languageSpinner.getAdapter().getItem(position) instanceof Language) {
                    // A change will be detected if we use the spinner which holds languages
                    changeListener.onLanguageChosen( (Language)languageSpinner.getAdapter().getItem(position));
                }
                // The first selection event after the adapter is set is skipped, because the
                // spinner fires it without user input. Every later event is reported.
                initialSelection = false;

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }
    // endregion
}
