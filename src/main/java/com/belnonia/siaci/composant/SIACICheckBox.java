package com.belnonia.siaci.composant;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.belnonia.siaci.R;
import com.belnonia.siaci.util.ViewUtils;

/**
 * Used to implement custom appearance of checkboxes
 */
public final class SIACICheckBox extends AppCompatCheckBox {
    public SIACICheckBox(Context context) {
        super(context);
    }

    /**
     * Used from layout xml (using namespaces)
     */
    public SIACICheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Retrieve text
        String text = ViewUtils.getText(attrs);

        // Apply color
        int textColor = getResources().getColor(R.color.textLight);
        // The tag "light" marks this checkbox as the light style.
        setTextColor(textColor);
        // Size 18 is in sp, the unit of setTextSize(float), while the padding is in raw pixels.
        setTextSize(18);
        setPadding(10, 0, 0, 0);
        setTag("light");


        // Apply text
        if (text != null) {
            setText(ViewUtils.unescapeText(text));
        }
    }
}
