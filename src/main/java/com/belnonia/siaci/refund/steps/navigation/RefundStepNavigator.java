/*
 * Drives navigation between the refund request steps: showStep builds a new fragment for the
 * requested RefundStep, swaps it into the host's container and records it as the current step and
 * fragment. Each fragment and back stack entry is tagged with the step's enum name, which lets
 * findFragment look the fragment up again by step. The confirmation step STEP_5 first clears the
 * back stack and is then shown without a back stack entry, so no earlier step remains stacked
 * behind it.
 */
package com.belnonia.siaci.refund.steps.navigation;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.belnonia.siaci.refund.request.NewRefundRequestContract;
import com.belnonia.siaci.refund.request.fragment.BeneficiaryStepFragment;
import com.belnonia.siaci.refund.request.fragment.AccidentStepFragment;
import com.belnonia.siaci.refund.request.fragment.RefundStep2Fragment;
import com.belnonia.siaci.refund.request.fragment.UploadStepFragment;
import com.belnonia.siaci.refund.request.fragment.SummaryStepFragment;
import com.belnonia.siaci.refund.request.fragment.ConfirmationStepFragment;
import com.belnonia.siaci.refund.request.fragment.ComplementaryInsuranceStepFragment;

public class RefundStepNavigator {

    /**
     * Constant order is not flow order: STEP_2_1 is declared after STEP_4, and the complementary
     * insurance step, which moves on to STEP_2, sits between STEP_1 and STEP_2.
     */
    public enum RefundStep {STEP_1_FRAGMENT_KEY, STEP_COMPLEMENTARY_INSURANCE_FRAGMENT_KEY, STEP_2_FRAGMENT_KEY, STEP_3_FRAGMENT_KEY, STEP_4_FRAGMENT_KEY, STEP_2_1_FRAGMENT_KEY, STEP_5_FRAGMENT_KEY}

    /**
     * Last step shown or looked up; null until the first showStep or findFragment call.
     */
    private RefundStep currentStep;
    private Fragment currentFragment;
    private NewRefundRequestContract host;

    public RefundStepNavigator(NewRefundRequestContract host) {
        this.host = host;
    }

    /**
     * Flag value 1 equals FragmentManager.POP_BACK_STACK_INCLUSIVE, which with a null name is what
     * makes the pop reach every entry; it uses the host passed in rather than the field.
     */
    public void popBackStack(NewRefundRequestContract host) {
        // pops the whole back stack
        host.getHostActivity().getSupportFragmentManager().popBackStack(null, 1);
    }

    public void showStep(RefundStep step) {

        // Every RefundStep constant has a case, so currentFragment is always replaced by a fresh
        // instance; earlier instances of the same step are not reused.
        switch (step) {
            case STEP_1_FRAGMENT_KEY:
                currentFragment = new BeneficiaryStepFragment();
                break;
            case STEP_COMPLEMENTARY_INSURANCE_FRAGMENT_KEY:
                currentFragment = new ComplementaryInsuranceStepFragment();
                break;
            case STEP_2_1_FRAGMENT_KEY:
                currentFragment = new AccidentStepFragment();
                break;
            case STEP_2_FRAGMENT_KEY:
                currentFragment = new RefundStep2Fragment();
                break;
            case STEP_3_FRAGMENT_KEY:
                currentFragment = new UploadStepFragment();
                break;
            case STEP_4_FRAGMENT_KEY:
                currentFragment = new SummaryStepFragment();
                break;
            case STEP_5_FRAGMENT_KEY:
                currentFragment = new ConfirmationStepFragment();
                break;
        }

        // the final step clears the back stack
        if (step == RefundStep.STEP_5_FRAGMENT_KEY) {
            popBackStack(host);
        }

        FragmentTransaction transaction = host.getHostActivity().getSupportFragmentManager().beginTransaction();
        // The container id comes from host.getCurrentStep(); the tag step.name() is what
        // findFragment searches for.
        transaction.replace(host.getCurrentStep(), currentFragment,
                step.name());

        // the final step is not added to the back stack
        if (step != RefundStep.STEP_5_FRAGMENT_KEY) {
            transaction.addToBackStack(step.name());
        }
        // Recorded before the commit, which runs asynchronously, so getCurrentStep reports the new
        // step right away.
        currentStep = step;
        // Allows committing after the host's state is saved, at the cost of the transaction being
        // lost if the activity is then restored.
        transaction.commitAllowingStateLoss();
    }

    public RefundStep getCurrentStep() {
        return this.currentStep;
    }

    /**
     * Only searches the fragment manager when no fragment is cached, e.g. after the navigator is
     * recreated, or when the cached one was removed, as Back does; the found one is cached only if
     * fragment.isAdded() holds.
     */
    public Fragment findFragment(RefundStep step) {
        if (currentFragment == null || !currentFragment.isAdded()) {
            // The requested step becomes current even when no fragment is found; in that case the
            // cached fragment that is no longer added, or null, is returned.
            currentStep = step;
            Fragment fragment = host.getHostActivity()
                    .getSupportFragmentManager()
                    .findFragmentByTag(step.name());
            if (fragment != null) {
                if (fragment.isAdded()) {
                    currentFragment = fragment;
                }
            }

        }
        return currentFragment;
    }

}
