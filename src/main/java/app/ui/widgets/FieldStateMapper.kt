/*
 * Maps a field's focus and error text to a state id and a hint.
 */
package app.ui.widgets

import app.cards2.ResourceIdsE

class FieldStateMapper {

    /**
     * Any non-empty error gives the error state whatever the focus. With no error, focus gives the
     * focused state, otherwise the default one.
     */
    fun resolveValidationState(hasFocus: Boolean, error: String): Int {
        return if (hasFocus) {
            when (error.isEmpty()) {
                true -> ResourceIdsE.stateFocused
                else -> ResourceIdsE.stateError
            }
        } else {
            when (error.isEmpty()) {
                true -> ResourceIdsE.stateDefault
                else -> ResourceIdsE.stateError
            }
        }
    }

    /**
     * The hint is blanked while the field has focus.
     */
    fun resolveHint(hasFocus: Boolean, hint: String): String = when (hasFocus) {
        true -> ""
        else -> hint
    }
}
