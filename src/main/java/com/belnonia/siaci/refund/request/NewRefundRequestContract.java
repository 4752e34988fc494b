package com.belnonia.siaci.refund.request;

import com.belnonia.siaci.activities.BaseActivity2;
import com.belnonia.siaci.biometric2.dialog.SingleChoiceDialog;
import com.belnonia.siaci.refund.steps.navigation.RefundStepNavigator;
import com.belnonia.siaci.refund.steps.navigation.RefundStepNavigator.RefundStep;

/**
 * Contract the host activity of the refund request flow must implement; step fragments cast their
 * host to it in onAttach and drive navigation, loading, errors and pickers through it.
 */
public interface NewRefundRequestContract {

    void finishFlow();

    void returnHome();

    void goBack();

    RefundStepNavigator getStepNavigator();

    void setCurrentStep(int step);

    int getCurrentStep();

    void showNextStep();

    void showPreviousStep();

    void showLoading();

    void hideLoading();

    /**
     * envoyer un message d'alert a l'utilisateur
     * @param message le message a afficher
     */
    void showError(String message);

    /**
     * Shows the default error, for a failed call that carries no server message.
     */
    void showDefaultError();

    void validateForm();

    /**
     * naviguer vers une etape
     */
    void navigateTo(RefundStep step);

    void setTitleResource(int titleRes);

    /**
     * afficher la liste de selection
     */
    void showItemPicker(SingleChoiceDialog dialog);

    /**
     * Opens an attached file given its uri and the name to show for it.
     */
    void openAttachment(String uri, String fileName);

    void resetForm();

    BaseActivity2 getHostActivity();

    /**
     * Reports that the final step is shown.
     */
    void onStepDisplayed();

    /**
     * Reports that the final step is completed, before finishFlow ends the flow.
     */
    void onStepCompleted();
}
