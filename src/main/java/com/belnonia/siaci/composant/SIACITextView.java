package com.belnonia.siaci.composant;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.belnonia.siaci.R;
import com.belnonia.siaci.display.RiskColorHelper;
import com.belnonia.siaci.util.HtmlFormatter;
import com.belnonia.siaci.util.ViewUtils;

/**
 * Used to implement custom appearance of textview
 */
public class SIACITextView extends AppCompatTextView {

    private int mode;

    public SIACITextView(Context context) {
        super(context);
    }

    /**
     * Used from layout java (for dynamic content)
     * Only formats the text in modes 1 and 2
     */
    public void setFormattedText(String text) {
        // In any other mode the text is applied as is, and views built from code stay in
        // mode 0.
        if (mode == 1 || mode == 2) {
            setText(HtmlFormatter.capitalize(text));
        } else {
            setText(text);
        }
    }

    /**
     * Used from layout java (for dynamic content)
     */
    public void setWithLowerCase(String text) {
        setText(HtmlFormatter.capitalize(text));
    }

    public void setWithNoLineEscape(String text) {
        // Only "\n" is removed, so a "\r" from "\r\n" is kept.
        text = text.replace("\n", "");
        setText(text);
    }


    /**
     * Used from layout xml (using namespaces)
     */
    public SIACITextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        String hint = ViewUtils.getHint(attrs);
        String text = ViewUtils.getText(attrs);
        this.mode = ViewUtils.getStyleCode(attrs);

        if (text != null) {
            String finalText = ViewUtils.unescapeText(text);

            // Format text depending on the mode
            if (mode == 1 || mode == 2) {
                finalText = HtmlFormatter.capitalize(finalText);
            }

            setText(finalText);
        }

        if (hint != null) {
            setHint(ViewUtils.unescapeText(hint));
        }

        // Link colour follows the theme's mainColor attribute.
        int themeColorAttr = RiskColorHelper.INSTANCE.resolveAttrColor(context, R.attr.mainColor);
        setLinkTextColor(themeColorAttr);
    }
}
