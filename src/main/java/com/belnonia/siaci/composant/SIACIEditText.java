/*
 * Edit text that, inflated from XML with style code 3, recolors its text, compound drawables and
 * background to match its content. Empty text takes the dark text color; any other text takes a
 * title color chosen by the logged user's brand. The color is set once in the constructor and
 * again on each edit by an inner watcher. Views built from code keep mode 0.
 */
package com.belnonia.siaci.composant;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.belnonia.siaci.R;
import com.belnonia.siaci.SiaciApplication;
import com.belnonia.siaci.model.webservices.LoggedUser;
import com.belnonia.siaci.util.ViewUtils;

/**
 * Used to implement custom appearance of edittext
 */
public class SIACIEditText extends AppCompatEditText {
    private Context context;
    private int mode;

    public SIACIEditText(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Used from layout xml (using namespaces)
     */
    public SIACIEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        // Retrieve hint and text
        String hint = ViewUtils.getHint(attrs);
        String text = ViewUtils.getText(attrs);
        this.mode = ViewUtils.getStyleCode(attrs);

        // Colors before any text is set, so a view without text starts in the empty color. When
        // text is present, the setText below goes through the watcher and recolors.
        if (mode == 3) {
            applyTextColor(resolveTextColor(text));
        }

        // The watcher adds itself as listener in its own constructor, so no reference needs to be
        // kept.
        new TextColorWatcher(this);

        if (hint != null) {
            setHint(ViewUtils.unescapeText(hint));
        }

        if (text != null) {
            setText(ViewUtils.unescapeText(text));
        }
    }


    private class TextColorWatcher implements TextWatcher {
        private SIACIEditText editText;

        TextColorWatcher(SIACIEditText editText) {
            this.editText = editText;
            this.editText.addTextChangedListener(this);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable charSequence) {
            // Reads the outer view's mode on each change, so views in other modes ignore edits.
            if (mode == 3) {
                String finalText = charSequence.toString();
                this.editText.applyTextColor(resolveTextColor(finalText));
            }
        }
    }


    private void applyTextColor(int textColor) {
        setTextColor(textColor);
        ViewUtils.tintDrawables(getCompoundDrawables(), textColor);
        // The background may be absent. When present, SRC_ATOP tints it with the same color and
        // keeps its shape.
        Drawable bg = getBackground();
        if (bg != null) {
            bg.setColorFilter(textColor, PorterDuff.Mode.SRC_ATOP);
        }
    }

    /**
     * Example: empty text gives textDark. "abc" with no logged user gives colorTitleMSH. With a
     * user whose brand equals the brand string resource, case ignored, it gives
     * colorTitlePrevinter.
     */
    private int resolveTextColor(String text) {
        int textColor = getResources().getColor(R.color.colorTitleMSH);
        if (text != null && text.length() > 0) {
            LoggedUser user = SiaciApplication.getLoggedUser();
            if (user != null) {
                String brand = user.getBrand();
                if (context.getString(R.string.brand_previnter).equalsIgnoreCase(brand)) {
                    textColor = getResources().getColor(R.color.colorTitlePrevinter);
                }
            }
        } else {
            textColor = getResources().getColor(R.color.textDark);
        }
        return textColor;
    }
}
