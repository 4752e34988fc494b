/*
 * Image view for user icons. setImageResource passes the image and the user mask bitmap to
 * ImageLoader.applyMask before showing the result. Every drawable shown must be a bitmap drawable.
 * The mask flag comes from the view's styled attributes.
 */
package com.belnonia.siaci.composant;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.belnonia.siaci.R;
import com.belnonia.siaci.StyleableAttrs;
import com.belnonia.siaci.util.ImageLoader;

import java.security.InvalidParameterException;

public class UserIconView extends ImageView {
    private Boolean maskEnabled = true;

    public UserIconView(Context context) {
        super(context);
    }


    @Override
    public void setImageDrawable(Drawable d) {
        // Field initializers run only after the super constructor, which can call this method for
        // android:src, so the flag may still be null here.
        if (maskEnabled == null)
            maskEnabled = true;

        Bitmap b;
        // A null drawable is allowed and ends up as a bitmap drawable holding no bitmap.
        if (d != null && !(d instanceof BitmapDrawable))
            throw new InvalidParameterException("android:src should be initalized to a bitmap drawable");

        if (d != null) {
            BitmapDrawable bitmap = ((BitmapDrawable) d);
            b = bitmap.getBitmap();
        } else
            b = null;


        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setFilterBitmap(false);

        BitmapDrawable dr = new BitmapDrawable(getResources(), b);
        super.setImageDrawable(dr);
    }

    @Override
    public void setImageResource(int resId) {
        Bitmap b = ImageLoader.applyMask(BitmapFactory.decodeResource(getResources(), resId),
                BitmapFactory.decodeResource(getResources(), R.drawable.user_mask),
                false);

        BitmapDrawable dr = new BitmapDrawable(getResources(), b);

        // The masked bitmap is wrapped here and then wrapped again by setImageDrawable.
        setImageDrawable(dr);
    }

    public UserIconView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UserIconView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray a = context.obtainStyledAttributes(attrs, StyleableAttrs.UserIconView);
        // Reads index 0 of the styled attributes, which is true when the attribute is absent.
        // recycle returns the array and must come after the last read.
        maskEnabled = a.getBoolean(0, true);
        a.recycle();
    }
}
