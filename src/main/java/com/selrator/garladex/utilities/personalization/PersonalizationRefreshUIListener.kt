/*
 * Declares a one-method callback interface whose implementers redraw their UI in refreshUI.
 */
package com.selrator.garladex.utilities.personalization

interface PersonalizationRefreshUIListener {
    fun refreshUI()
}
