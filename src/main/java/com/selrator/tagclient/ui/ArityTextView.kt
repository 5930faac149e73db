/*
 * A text view that, on construction, replaces its typeface with the Roboto Regular font loaded
 * from the app's assets folder, once per instance.
 */
package com.selrator.tagclient.ui

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/** Text View with custom font*/
class ArityTextView(context: Context, attrs: AttributeSet) :
    AppCompatTextView(context, attrs) {

    init {
        applyCustomFont(context)
    }

    private fun applyCustomFont(context: Context) {
        typeface = Typeface.createFromAsset(context.assets, "fonts/Roboto-Regular.ttf")
    }
}
