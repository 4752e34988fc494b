/*
 * Maps BaseActivity2's two screen-tracking hooks onto abstract methods that subclasses implement.
 * It also exposes the public methods that the flow's steps call on their host: tracking a step's
 * screen name, showing a picker, showing or hiding the progress dialog, ending the flow, and
 * attaching a file chooser.
 */
package com.belnonia.siaci.activities;

import com.belnonia.siaci.biometric2.dialog.SingleChoiceDialog;
import com.belnonia.siaci.modules.newrefundrequest.ui.component.SiaciFileChooser;

/*
    Base class of the screens that run a flow of steps under the toolbar (the new refund request).
    Each step tracks its own screen name, the progress dialog is shown and hidden around the
    requests of the flow, and the file chooser of a step starts the camera (request 110) and the
    file picker (request 109) from this activity, so their results come back to its
    onActivityResult.
 */
public abstract class ToolbarActivity extends BaseActivity2 {

    /**
     * Screen name resource tracked when the screen resumes; -1 when the steps track their own.
     */
    protected abstract int getToolbarTitleId();

    /**
     * Whether the screen is tracked as needing a logged-in session.
     */
    protected abstract boolean shouldShowBackButton();

    @Override
    protected int getScreenNameRes() {
        return getToolbarTitleId();
    }

    @Override
    protected boolean shouldTrackScreen() {
        return shouldShowBackButton();
    }

    /**
     * Tracks the screen name of the step now shown.
     */
    public void setToolbarTitle(int titleId) {
        // Only records the screen name; the toolbar text itself is not changed here.
        trackScreen(titleId);
    }

    public void showItemPicker(SingleChoiceDialog dialog) {
        // Any picker the steps need is shown through the base activity's simple dialog.
        showSimpleDialog(dialog);
    }

    /**
     * Called before a request of the flow starts: shows the progress dialog.
     */
    public void nextStep() {
        // Must be paired with previousStep around each request, or the progress dialog stays on
        // screen.
        showLoading();
    }

    /**
     * Called once the flow is back on its form after a request: hides the progress dialog.
     */
    public void previousStep() {
        removeDialog();
    }

    /**
     * The last step ends the flow and goes back to the screen that opened it.
     */
    public void finishFlow() {
        finish();
    }

    /**
     * Registers this activity with the file chooser that was tapped: the chooser starts the camera
     * and the file picker from here, and the storage permission answer (request 4) goes back to it.
     */
    public void setFileChooser(SiaciFileChooser fileChooser) {
        fileChooser.setActivity(this);
        setPermissionListener(fileChooser);
    }
}
