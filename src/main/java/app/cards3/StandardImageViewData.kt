/*
 * Holds a bitmap, a parsed background colour and a replaceable click callback.
 */
package app.cards3

import android.graphics.Bitmap
import app.cards2.CardData

data class StandardImageViewData(
    val bitMap: Bitmap,
    val backgroundColorParsedHex: Int,
    var callback: () -> Unit
) : CardData()
