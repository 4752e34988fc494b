package com.belnonia.siaci.activities;

import android.app.AlertDialog;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.belnonia.siaci.R;
import com.belnonia.siaci.composant.SIACIEditText;
import com.belnonia.siaci.util.ContactLoader;
import com.belnonia.siaci.util.LanguageManager;

import java.util.Locale;

/**
 * Listener affichant la popup de sélection de la valeur (hauteur/poids) pour le champ correspondant.
 */
class SizeWeightPickerListener implements View.OnClickListener {

    final HealthBookCreateActivity activity;
    final int mode;
    final SIACIEditText targetField;

    SizeWeightPickerListener(HealthBookCreateActivity activity, int mode, SIACIEditText targetVal) {
        this.activity = activity;
        this.mode = mode;
        this.targetField = targetVal;
    }

    @Override
    public void onClick(View v) {
        // On met en place la vue contenant les deux champs de recherche
        final View dialoglayout = this.activity.getLayoutInflater().inflate(R.layout.dialog_size_and_weight_picker,
                null);
        final NumberPicker firstPicker = (NumberPicker) dialoglayout.findViewById(R.id.numberPickerFirstUnit);
        final NumberPicker secondPicker = (NumberPicker) dialoglayout.findViewById(R.id.numberPickerSecondUnit);
        // verification mode hauteur/poids
        if (mode == 0) {
            // Valeur maximum pour le poid
            firstPicker.setMaxValue(500);
            firstPicker.setMinValue(1);
            // Valeur maximum des décimales
            secondPicker.setMaxValue(9);
        } else {
            // mode = 1 (mode hauteur)
            // Valeur maximum pour la hauteur
            firstPicker.setMaxValue(2);
            firstPicker.setMinValue(0);
            // Valeur maximum des décimales
            secondPicker.setMaxValue(99);
            // Formatage de la décimale
            NumberPicker.Formatter formatter = new NumberPicker.Formatter() {
                @Override
                public String format(int value) {
                    return String.format(Locale.getDefault(), "%02d", value);
                }
            };
            secondPicker.setFormatter(formatter);
        }
        // Valeur minimum des décimales
        secondPicker.setMinValue(0);

        // Recherche des  textes à afficher entre les deux champs de recherches
        TextView firstText = (TextView) dialoglayout.findViewById(R.id.textViewFirstUnit);
        TextView secondText = (TextView) dialoglayout.findViewById(R.id.textViewSecondUnit);
        // On met en place les unités des entiers et des décimales (pour les deux modes : hauteur/poids)
        if (mode == 0) {
            firstText.setText(",");
            secondText.setText("kg");
        } else {
            firstText.setText("m");
            secondText.setText("cm");
        }
        // si on avait déjà une valeur entré pour le champ
        if (!targetField.getText().toString().isEmpty()) {
            // The parsers are expected to return at least two values. NumberPicker clamps
            // out-of-range values into the limits set above.
            int[] vals;
            // Parsage de chaque champ en fonction du mode
            if (mode == 0)
                vals = ContactLoader.parseWeight(targetField.getText().toString());
            else
                vals = ContactLoader.parseHeight(targetField.getText().toString());

            // placement de la valeur de chaque champs
            firstPicker.setValue(vals[0]);
            secondPicker.setValue(vals[1]);
        }
        // Construction de la popup ayant en contenu les deux champs pour la
        // hauteur/poids en fonction du mode
        // et un bouton de validation
        new AlertDialog.Builder(this.activity).setView(dialoglayout)
                .setNeutralButton(LanguageManager.translate("OK"), new PickerConfirmListener(this, firstPicker, secondPicker)).show();

    }
}
