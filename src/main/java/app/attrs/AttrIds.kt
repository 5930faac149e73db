package app.attrs

import com.selrator.garladex.R

/** Styleable attribute sets of the app's own views. */
object AttrIds {
    /** ArityTextView's attributes; index 0 is its typeface name. */
    @JvmField
    val attrSet24: IntArray = R.styleable.ArityTextView
}
