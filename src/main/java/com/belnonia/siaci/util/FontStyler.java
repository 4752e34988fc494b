/*
 * Static helper that replaces a TextView's typeface with a CalibreFont one, chosen by whether the
 * current typeface is bold.
 */
package com.belnonia.siaci.util;

import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import com.belnonia.siaci.model.enums.CalibreFont;

/**
 * Applies the app font (Calibre, from the assets) to the inflated views
 */
public final class FontStyler {

    private FontStyler() {
    }

    /**
     * Text views get Calibre Medium when their text is bold, Calibre Regular otherwise; other views
     * and null are left as they are.
     */
    public static void applyFont(View view) {
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            // A TextView with no typeface counts as not bold and gets the regular font; the old
            // style is replaced, not combined with the new one.
            Typeface current = textView.getTypeface();
            if (current != null && current.isBold()) {
                textView.setTypeface(CalibreFont.CALIBRE_MEDIUM.getTypeface());
            } else {
                textView.setTypeface(CalibreFont.CALIBRE_REGULAR.getTypeface());
            }
        }
    }
}
