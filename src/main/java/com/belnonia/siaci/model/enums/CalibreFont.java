/*
 * Loads three bundled font files once, on first use of the enum, and hands out the resulting
 * Typeface objects.
 */
package com.belnonia.siaci.model.enums;

import android.graphics.Typeface;

import com.belnonia.siaci.SiaciApplication;

public enum   CalibreFont{
    CALIBRE_LIGHT("fonts/CalibreApp-Light.ttf"),
    CALIBRE_MEDIUM("fonts/CalibreApp-Medium.ttf"),
    CALIBRE_REGULAR("fonts/CalibreApp-Regular.ttf");

    private final Typeface typeface;

    /**
     * Runs during enum initialisation, so the application instance must already provide assets
     * when any constant is first touched.
     */
    CalibreFont(String font) {
        typeface = Typeface.createFromAsset(SiaciApplication.getInstance().getAssets(), font);
    }

    public Typeface getTypeface() {
        return typeface;
    }
}
