/*
 * A text view that sets its typeface once, at construction, from a font name in its styled XML
 * attributes, and falls back to a fixed regular font name when no attribute array is returned.
 */
package com.selrator.garladex.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import app.attrs.AttrIds;
import app.format.TypefaceLoader;

public class ArityTextView extends AppCompatTextView {
    public ArityTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyTypeface(context, attrs);
    }

    private void applyTypeface(Context context, AttributeSet attributeSet) {
        Typeface typeface;
        TypedArray attributesArray = context.obtainStyledAttributes(attributeSet, AttrIds.attrSet24);
        if (attributesArray != null) {
            // The font name is read from the first entry of the styled attribute set, and the
            // array is recycled right after that read.
            String typeFaceName = attributesArray.getString(0);
            typeface = TypefaceLoader.getTypeface(getContext(), typeFaceName);
            attributesArray.recycle();
        } else {
            typeface = TypefaceLoader.getTypeface(context, "ROBOTO_REGULAR");
        }
        setTypeface(typeface);
    }
}
