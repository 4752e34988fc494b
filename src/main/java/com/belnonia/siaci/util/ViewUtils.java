/*
 * Reads values that custom views get through their layout AttributeSet, tints drawables, and turns
 * RecyclerView scrolling into an Rx stream. getHint and getText both go through
 * translateAttribute, which passes only literal android: strings to LanguageManager.translate. The
 * helpers keep no state; nearEndScrolls holds one scroll listener per subscription and removes it
 * on disposal.
 */
package com.belnonia.siaci.util;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.Observable;

/**
 * Helpers of the custom SIACI views: texts given in the layout (translation keys), style code,
 * drawable tint, and list scrolling
 */
public final class ViewUtils {

    /**
     * The namespace passed to getAttributeValue, so only android:hint and android:text are read,
     * never same-named attributes of other namespaces.
     */
    private static final String ANDROID_NAMESPACE = "http://schemas.android.com/apk/res/android";

    /**
     * Name of the integer layout attribute holding the style code, in any namespace.
     */
    private static final String STYLE_CODE_ATTRIBUTE = "styleCode";

    /**
     * Rows left below the last visible one when a list counts as scrolled near its end.
     */
    private static final int NEAR_END_ROWS = 3;

    private ViewUtils() {
    }

    /**
     * Translated android:hint of the layout, or null when absent or a resource reference.
     */
    public static String getHint(AttributeSet attrs) {
        return translateAttribute(attrs, "hint");
    }

    /**
     * Translated android:text of the layout, or null when absent or a resource reference.
     */
    public static String getText(AttributeSet attrs) {
        return translateAttribute(attrs, "text");
    }

    /**
     * The styleCode attribute of the layout (1, 2 capitalized text, 3 colour by content,
     * 4 white, 5 brand colour), 0 when absent.
     */
    public static int getStyleCode(AttributeSet attrs) {
        // Every attribute is matched by local name, so app:styleCode or any other prefix counts;
        // the first match wins.
        if (attrs != null) {
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                if (STYLE_CODE_ATTRIBUTE.equals(attrs.getAttributeName(i))) {
                    return attrs.getAttributeIntValue(i, 0);
                }
            }
        }
        return 0;
    }

    /**
     * Tints the non-null drawables (e.g. the compound drawables of a text view).
     */
    public static void tintDrawables(Drawable[] drawables, int color) {
        if (drawables != null) {
            for (Drawable drawable : drawables) {
                if (drawable != null) {
                    // SRC_ATOP keeps each drawable's own alpha shape and paints the colour over
                    // its opaque pixels.
                    drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                }
            }
        }
    }

    /**
     * Turns the escapes left in translated texts (\n, \t, \', \") into their characters.
     */
    public static String unescapeText(String text) {
        if (text == null) {
            return null;
        }
        // Literal replacements, not regex, applied in this order; e.g. the two characters
        // backslash and n become one line break.
        return text.replace("\\n", "\n")
                .replace("\\t", "\t")
                .replace("\\'", "'")
                .replace("\\\"", "\"");
    }

    /**
     * Emits the last visible position each time the list is scrolled down to its last rows. The
     * list must use a LinearLayoutManager.
     */
    public static Observable<Integer> nearEndScrolls(final RecyclerView recyclerView) {
        // Each subscriber gets its own listener, and nothing is emitted until the list actually
        // scrolls.
        return Observable.create(emitter -> {
            final RecyclerView.OnScrollListener listener = new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView view, int dx, int dy) {
                    RecyclerView.LayoutManager layoutManager = view.getLayoutManager();
                    // Only downward scrolls count, other layout managers are silently ignored, and
                    // a disposed emitter is never called.
                    if (dy > 0 && layoutManager instanceof LinearLayoutManager && !emitter.isDisposed()) {
                        int lastVisible = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                        // With 20 items the threshold is 20 - 1 - 3 = 16, so every downward scroll
                        // event while position 16 to 19 is last visible emits, repeating values.
                        if (lastVisible >= layoutManager.getItemCount() - 1 - NEAR_END_ROWS) {
                            emitter.onNext(lastVisible);
                        }
                    }
                }
            };
            recyclerView.addOnScrollListener(listener);
            // Disposing the subscription detaches the listener, so the RecyclerView stops calling
            // into this emitter.
            emitter.setCancellable(() -> recyclerView.removeOnScrollListener(listener));
        });
    }

    private static String translateAttribute(AttributeSet attrs, String name) {
        if (attrs == null) {
            return null;
        }
        // The raw attribute text; references arrive starting with "@" and are skipped below.
        String value = attrs.getAttributeValue(ANDROID_NAMESPACE, name);
        // A resource reference ("@...") was already applied by the view itself.
        if (value == null || value.startsWith("@")) {
            return null;
        }
        // Literal layout text is passed unchanged to LanguageManager.translate.
        return LanguageManager.translate(value);
    }
}
