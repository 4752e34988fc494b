/*
 * Confirms the size/weight dialog. It clears focus on both pickers so that a typed value is taken
 * before getValue is read. It then formats the two values as weight or height through
 * ContactLoader and writes the text into the owner's target field.
 */
package com.belnonia.siaci.activities;

import android.content.DialogInterface;
import android.widget.NumberPicker;

import com.belnonia.siaci.util.ContactLoader;

/**
 * Listener declenché lors de la confirmation de la sélection
 */
class PickerConfirmListener implements DialogInterface.OnClickListener {
    final NumberPicker firstPicker;
    final NumberPicker secondPicker;
    final SizeWeightPickerListener owner;

    PickerConfirmListener(SizeWeightPickerListener owner, NumberPicker firstPicker, NumberPicker secondPicker) {
        this.owner = owner;
        this.firstPicker = firstPicker;
        this.secondPicker = secondPicker;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        this.firstPicker.clearFocus();
        this.secondPicker.clearFocus();
        // Mode 0 is weight; any other mode is formatted as height.
        if (owner.mode == 0) {
            String weight = ContactLoader.formatWeight(this.firstPicker.getValue(), this.secondPicker.getValue());
            owner.targetField.setText(weight);
        } else {
            String height = ContactLoader.formatHeight(this.firstPicker.getValue(), this.secondPicker.getValue());
            owner.targetField.setText(height);
        }
    }
}
