/*
 * Supplies the layout resource id of the unanswered feedback layout.
 */
package app.cards3

import androidx.annotation.LayoutRes
import app.cards2.LayoutIds

class ResourceIdProvider2 {
    @LayoutRes
    fun getResourceId(): Int = LayoutIds.unanswered_feedback
}
