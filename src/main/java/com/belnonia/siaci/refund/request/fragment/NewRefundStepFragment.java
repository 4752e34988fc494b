/*
 * Runs each refund step through the fragment lifecycle. onAttach takes the host activity as the
 * NewRefundRequestContract, onCreate reads the shared configuration, onCreateView inflates the
 * subclass layout, and onViewCreated wires the validate and back buttons. A validate tap asks the
 * subclass for getValidationError and calls goNext only on the "no_error" sentinel; any other
 * result goes to the host's showError. Subclasses supply the layout, step index, title resource,
 * form loading and validation, and they reach the host through contract.
 */
package com.belnonia.siaci.refund.request.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.belnonia.siaci.R;
import com.belnonia.siaci.SiaciApplication;
import com.belnonia.siaci.biometric2.dialog.SingleChoiceDialog;
import com.belnonia.siaci.composant.SIACIButton;
import com.belnonia.siaci.refund.request.NewRefundRequestContract;
import com.belnonia.siaci.util.AppUtils;
import com.belnonia.siaci.util.LanguageManager;
import com.belnonia.siaci.util.ThemeHelper;
import com.belnonia.siaci.model.webservices.refunds.ConfigurationData;

import java.util.List;

/**
 * Base of every refund request step: it binds the validate and back buttons, reports the step and
 * title to the host and reloads the form data each time onResume runs.
 */
public abstract class NewRefundStepFragment extends Fragment {

    /**
     * Read in onCreate, so it is set before the views are built; it is fetched again each time a
     * step fragment is created.
     */
    protected ConfigurationData configuration;
    protected NewRefundRequestContract contract;
    protected SIACIButton validateButton;

    public abstract int getStepIndex();

    public abstract int getLayoutRes();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(getLayoutRes(), container, false);
    }

    public void setTitle(String title){
        ((TextView) requireActivity().findViewById(R.id.new_refund_title)).setText(title);
    }

    /**
     * Runs on every pass through onResume, so the form is filled again from the shared claim each time
     * the step comes back into view.
     */
    @Override
    public void onResume() {
        super.onResume();
        // contract stays null when the host is not a NewRefundRequestContract; in that case only
        // the form is reloaded.
        if (contract != null) {
            contract.setCurrentStep(getStepIndex());
            contract.setTitleResource(getTitleRes());
        }
        loadFormData();
    }

    protected int getTitleRes() {
        // -1 for steps that name no title resource.
        return -1;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        configuration = SiaciApplication.getConfigurationData();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        validateButton = view.findViewById(R.id.btnValidate);

        // A layout without a validate button gets no validate listener; the same holds for the
        // back button below.
        if (validateButton != null) {
            validateButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String error = getValidationError();
                    if ("no_error".equals(error)) {
                        goNext();
                    } else {
                        showError(error);
                    }
                }
            });
        }

        Button backBtn = (SIACIButton) view.findViewById(R.id.btnBack);
        if (backBtn != null) {
            backBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Back goes through the activity, so the host decides which step comes before.
                    requireActivity().onBackPressed();
                }
            });
        }
    }

    protected abstract void loadFormData();

    public abstract void goNext();

    protected void applyHintTheme(View view) {
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            textView.setHint(ThemeHelper.INSTANCE.appendColorStar(requireActivity(), R.attr.mainColor, textView.getHint()));
        }
    }

    protected abstract String getValidationError();

    protected void showError(String message) {
        contract.showError(message);
    }

    protected void showSelectionList(SingleChoiceDialog.SingleChoiceListener<String> listener, List<String> listItems) {
        SingleChoiceDialog dialog = SingleChoiceDialog.newInstance(
                new ArrayAdapter<>(getActivity(), R.layout.simple_list_item, android.R.id.text1, listItems),
                listener,
                getActivity());
        // The host shows the dialog, whose items are plain strings in simple_list_item rows.
        contract.showItemPicker(dialog);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // When the cast fails, the error is logged and contract stays null.
            contract = (NewRefundRequestContract) getActivity();
        } catch (ClassCastException e) {
            AppUtils.logError(e);
            Log.e("FragmentError", requireActivity().toString() + " must implement NewRefundRequestContract");
        }
    }

    protected String buildEmptyFormMessage(List<String> fieldsNames) {
        // For the names ["Date", "Place"], the template is filled with "Date, Place".
        return LanguageManager.translate("EMPTY_FORM_WARNING_MESSAGE_TEMPLATE", TextUtils.join(", ", fieldsNames));
    }
}
