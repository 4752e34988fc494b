/*
 * Non-instantiable holder that republishes a generated R.styleable array under this class.
 */
package com.belnonia.siaci;

/**
 * Styleable attribute arrays of the custom views (declared in res/values/attrs.xml).
 */
public final class StyleableAttrs {
    /**
     * UserIconView attributes; index 0 is maskEnabled (boolean).
     */
    public static final int[] UserIconView = R.styleable.UserIconView;

    private StyleableAttrs() {
    }
}
