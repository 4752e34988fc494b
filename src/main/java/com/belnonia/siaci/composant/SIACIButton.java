/*
 * Button that, when inflated from XML, reads text, hint and a style code from its attributes and
 * styles itself. Code 4 gives white text and white-tinted drawables. Code 5 keeps the text as
 * written and tints drawables with the main color. Any other code only capitalizes the text. Built
 * from code, it applies nothing.
 */
package com.belnonia.siaci.composant;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import com.belnonia.siaci.R;
import com.belnonia.siaci.util.ImageLoader;
import com.belnonia.siaci.util.HtmlFormatter;
import com.belnonia.siaci.util.ViewUtils;

/**
 * Used to implement custom appearance of buttons
 */
public final class SIACIButton extends AppCompatButton {
    private Context context;

    public SIACIButton(Context context) {
        super(context);
        this.context = context;
    }

    public SIACIButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        // Hint and text come from the component's own XML attributes through ViewUtils; either may
        // be null when absent.
        String hint = ViewUtils.getHint(attrs);
        String text = ViewUtils.getText(attrs);
        int styleCode = ViewUtils.getStyleCode(attrs);

        // Retrieve drawables
        Drawable[] drawables = getCompoundDrawables();

        // start by applying text color to button
        if (styleCode == 4) {
            int color = getResources().getColor(R.color.white);
            setTextColor(color);
            // Change drawables
            ViewUtils.tintDrawables(drawables, color);

        }
        // Apply text
        if (text != null) {
            // Escapes are resolved before capitalizing, so capitalization acts on the final text.
            String finalText = ViewUtils.unescapeText(text);

            if (styleCode != 5) {
                finalText = HtmlFormatter.capitalize(finalText);
            }

            setText(finalText);
        }

        if (styleCode == 5) {
            int brandColor = ImageLoader.getMainColor(this.context);
            // Change drawables
            ViewUtils.tintDrawables(drawables, brandColor);
        }


        // Apply hint
        if (hint != null) {
            setHint(ViewUtils.unescapeText(hint));
        }
    }
}
