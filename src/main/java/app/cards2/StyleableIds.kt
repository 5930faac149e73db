/*
 * An attribute array and the positions of its values in a styled lookup.
 */
package app.cards2

/** The text attributes that TosUpdatePane reads from a style, with their indices. */
object StyleableIds {
    /** Ascending, as obtainStyledAttributes needs. */
    val textViewAttrs = intArrayOf(android.R.attr.textSize, android.R.attr.textColor, android.R.attr.fontFamily)
    /**
     * Each index is its attribute's position in textViewAttrs, so change both together.
     */
    const val fontSizeIndex = 0
    const val colorIndex = 1
    const val fontFamilyIndex = 2
}
