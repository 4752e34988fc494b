/*
 * Base for form screens: edits to registered views set formChanged, and once it is set, a back
 * press asks for confirmation before leaving. The activity itself is the confirmation's action
 * listener, and onAction leaves through the parent's back handling, so the question is not asked
 * again. initForm is called on every resume, after the base resume work.
 */
package com.belnonia.siaci.activities;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.belnonia.siaci.util.DialogUtils;
import com.belnonia.siaci.util.LanguageManager;

public abstract class SiaciBaseActivity extends BaseActivity2 implements DialogUtils.ActionListener {

    protected boolean formChanged;

    /**
     * Calls BaseActivity2's back handling directly, so formChanged is not checked again and the
     * back slide still plays.
     */
    @Override
    public void onAction() {
        //Leave the form after the user confirmed
        super.onBackPressed();
    }

    @Override
    public void onBackPressed() {
        //Ask for confirmation before discarding changes
        if (formChanged) {
            // The activity is the YES action, so confirming calls onAction; only that action is
            // wired here.
            DialogUtils.createConfirmDialogWithAction(this,
                    LanguageManager.translate("CANCEL_FORM_WARNING_MESSAGE"),
                    LanguageManager.translate("YES"),
                    LanguageManager.translate("NO"), this).show();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only the first, and after the base resume has cleared dialogs
        // and tracked the screen.
        initForm();
    }

    /**
     * Package-private, so only subclasses in this package can implement it.
     */
    abstract void initForm();

    /**
     * EditText, CheckBox and Switch are tested before TextView because all three extend it; views
     * of other types are ignored. setOnClickListener replaces any click listener the box already
     * had. Text watchers also fire on text set from code, so filling a registered field marks the
     * form as changed.
     */
    public void registerComponentForEdition(View view) {
        if (view instanceof EditText) {
            ((EditText) view).addTextChangedListener(textWatcher);
        } else if (view instanceof CheckBox) {
            ((CheckBox) view).setOnClickListener(clickListener);
        } else if (view instanceof Switch) {
            ((Switch) view).setOnClickListener(clickListener);
        } else if (view instanceof TextView) {
            ((TextView) view).addTextChangedListener(textWatcher);
        }
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            //Mark form as changed
            formChanged = true;
        }
    };

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            //Mark form as changed
            formChanged = true;
        }
    };

}
