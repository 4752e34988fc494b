/*
 * Hosts the multi-step refund request flow. A RefundStepNavigator shows the step fragments, and a
 * RefundAttachmentPresenter receives activity results and data requests; both are built in
 * onCreate before any callback can use them. Five radio buttons mirror the current step. The
 * current step's enum name is saved with the instance state and looked up again by name when the
 * activity is recreated. Back presses pop the fragment back stack until one entry is left, then
 * close the activity, and most contract methods forward to the navigator, the presenter or the
 * ToolbarActivity base.
 */
package com.belnonia.siaci.modules.newrefundrequest.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.RadioButton;

import com.belnonia.siaci.R;
import com.belnonia.siaci.activities.ToolbarActivity;
import com.belnonia.siaci.biometric2.dialog.SingleChoiceDialog;
import com.belnonia.siaci.refund.request.NewRefundRequestContract;
import com.belnonia.siaci.refund.steps.navigation.RefundStepNavigator;
import com.belnonia.siaci.refundupload.RefundAttachmentPresenter;
import com.belnonia.siaci.util.DialogUtils;
import com.belnonia.siaci.util.LanguageManager;

import java.util.ArrayList;

public class NewRefundActivity extends ToolbarActivity
    implements NewRefundRequestContract {

  /**
   * Indexed by step position 0 to 4, which setCurrentStep uses to check the matching button.
   */
  private ArrayList<RadioButton> radioButtons;
  private RefundStepNavigator stepNavigator;
  private RefundAttachmentPresenter requestController;

  /**
   * The order of adding sets each step's index, so radio_step1 is index 0 and radio_step5 is index
   * 4.
   */
  private void initStepViews() {
    radioButtons = new ArrayList<>();
    radioButtons.add(findViewById(R.id.radio_step1));
    radioButtons.add(findViewById(R.id.radio_step2));
    radioButtons.add(findViewById(R.id.radio_step3));
    radioButtons.add(findViewById(R.id.radio_step4));
    radioButtons.add(findViewById(R.id.radio_step5));
  }

  @Override public void resetForm() {
    stepNavigator.showStep(RefundStepNavigator.RefundStep.STEP_1_FRAGMENT_KEY);
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Every result is passed on to the presenter after the base class has seen it, whatever its
    // request code.
    requestController.onActivityResult(requestCode, resultCode, data);
  }

  @Override public void onBackPressed() {
    // With 2 entries one is popped and the earlier fragment returns; with 1 or 0 the activity
    // finishes instead of emptying the container.
    if (getSupportFragmentManager().getBackStackEntryCount() <= 1) {
      finish();
    } else {
      getSupportFragmentManager().popBackStack();
    }
  }

  @Override protected int getToolbarTitleId() {
    // -1 means there is no fixed title, and setTitleResource ignores the same value.
    return -1;
  }

  @Override protected boolean shouldShowBackButton() {
    return true;
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_new_refund);
    stepNavigator = new RefundStepNavigator(this);
    requestController = new RefundAttachmentPresenter(this);
    initStepViews();
    // A fresh start resets the navigator's back stack and loads data, while a recreation only
    // restores the step saved under CURRENT_FRAGMENT.
    if (savedInstanceState == null) {
      stepNavigator.popBackStack(this);
      requestController.refresh();
    } else {
      String step = savedInstanceState.getString("CURRENT_FRAGMENT");
      // valueOf throws if the saved name matches no RefundStep constant, so the saved value must
      // stay an enum name.
      stepNavigator.findFragment(RefundStepNavigator.RefundStep.valueOf(step));
    }
  }

  @Override protected void onResume() {
    super.onResume();
    requestController.showErrorMessage();
  }

  @Override protected void onSaveInstanceState(Bundle outState) {
    // Stores the enum name, which onCreate turns back into a RefundStep with valueOf.
    outState.putString("CURRENT_FRAGMENT", stepNavigator.getCurrentStep().name());
    super.onSaveInstanceState(outState);
  }

  @Override public void navigateTo(RefundStepNavigator.RefundStep step) {
    // Skipped while the activity is finishing, so no fragment change is started on a closing
    // screen.
    if (!isFinishing()) stepNavigator.showStep(step);
  }

  @Override public void showError(String message) {
    showMessageDialog(message, () -> {
    });
  }

  @Override public void showDefaultError() {
    showNoConnectionError();
  }

  @Override public void onStepDisplayed() {
    trackScreen(R.string.ga_request_validation);
  }

  @Override public void onStepCompleted() {
    // The request was sent, so the flow ends with a successful result.
    setResult(RESULT_OK);
  }

  @Override public void setTitleResource(int titleId) {
    // -1 is the no-title marker, the same value getToolbarTitleId returns.
    if (titleId != -1) setToolbarTitle(titleId);
  }

  @Override public void setCurrentStep(int step) {
    // Does nothing before initStepViews has run; step is a zero-based index, and values outside 0
    // to 4 throw IndexOutOfBoundsException.
    if (radioButtons != null) {
      radioButtons.get(step).setChecked(true);
    }
  }

  @Override public void hideLoading() {
    removeDialog();
  }

  @Override public void validateForm() {
    // Closing the dialog ends the activity, so this path leaves the refund flow.
    DialogUtils.CloseListener listener = this::finish;
    showMessageDialog(LanguageManager.translate("ERROR_NO_CONNECTION"), listener);
  }

  @Override public void showNextStep() {
    // Posted so the navigation runs after the current UI work
    new Handler().post(this::nextStep);
  }

  @Override public void showPreviousStep() {
    previousStep();
  }

  @Override public void returnHome() {
    requestController.notifyStep3Fragment();
  }

  @Override public void goBack() {
    requestController.fetchConfiguration();
  }

  @Override public RefundStepNavigator getStepNavigator() {
    return stepNavigator;
  }

  @Override public void showItemPicker(SingleChoiceDialog component) {
    super.showItemPicker(component);
  }

  @Override public void openAttachment(String previewableData, String mimeType) {
    requestController.replaceAttachment(previewableData, mimeType);
  }

  @Override public ToolbarActivity getHostActivity() {
    return this;
  }

  /**
   * Returns the view id of the fragment container, not a step index.
   */
  @Override public int getCurrentStep() {
    return R.id.fragments_container;
  }
}
