/*
 * Finds, inserts, removes and replaces direct children of a LinearLayout that match a view id or a
 * CardType tag. Three of the interface's default methods delegate to ViewContainerDefaults. Each
 * lookup there takes the found view's index among the direct children and acts only when that
 * index is not negative.
 */
package app.garladex.ui

import android.view.View
import android.widget.LinearLayout
import app.cards2.CardType

/**
 * Helpers for a linear layout whose child views are identified by an integer id or a
 * [CardType] tag.
 */
interface TaggedViewContainer {

    fun containsTag(container: LinearLayout, tag: CardType): Boolean =
        ViewContainerDefaults.containsTag(this, container, tag)

    fun clearViews(container: LinearLayout) = ViewContainerDefaults.clearViews(this, container)

    fun replaceViewWithTag(container: LinearLayout, tag: CardType, replacementView: View) =
        ViewContainerDefaults.replaceViewWithTag(this, container, tag, replacementView)

    /** Adds the views to the layout in list order. */
    fun addViewsTo(viewList: ArrayList<View>, linearLayout: LinearLayout) {
        // Each call appends at the end, after any views already in the layout.
        viewList.forEach { linearLayout.addView(it) }
    }

    /** Default implementations of the helpers; each acts on the given [LinearLayout]. */
    object ViewContainerDefaults {
        fun containsViewId(owner: TaggedViewContainer, container: LinearLayout, id: Int): Boolean {
            // findViewById also searches nested descendants, but indexOfChild gives -1 for null or
            // for any view that is not a direct child.
            val view = container.findViewById<View>(id)
            val viewIndex = container.indexOfChild(view)

            return viewIndex >= 0
        }

        fun containsTag(owner: TaggedViewContainer, container: LinearLayout, tag: CardType): Boolean {
            val view = container.findViewWithTag<View>(tag)
            val viewIndex = container.indexOfChild(view)

            return viewIndex >= 0
        }

        fun findTagAt(owner: TaggedViewContainer, container: LinearLayout, id: Int): CardType? {
            val view = container.findViewById<View>(id)
            val inputViewIndex = container.indexOfChild(view)
            // Returns that child's tag as a CardType, or null when no direct child has the id.
            return if (inputViewIndex >= 0) container.getChildAt(inputViewIndex).tag as CardType else null
        }

        fun insertViewBefore(
            owner: TaggedViewContainer,
            container: LinearLayout,
            tagOfViewToInsertBefore: CardType,
            newView: View
        ) {
            // addView at the found index puts newView there and shifts the tagged view one place
            // later; a missing tag adds nothing.
            val insertionPointViewIndex = container.indexOfChild(container.findViewWithTag<View>(tagOfViewToInsertBefore))
            if (insertionPointViewIndex >= 0) { container.addView(newView, insertionPointViewIndex) }
        }

        fun clearViews(owner: TaggedViewContainer, container: LinearLayout) {
            container.removeAllViews()
        }

        fun removeViewWithTag(owner: TaggedViewContainer, container: LinearLayout, tag: CardType) {
            val viewIndex = container.indexOfChild(container.findViewWithTag<View>(tag))
            if (viewIndex >= 0) { container.removeViewAt(viewIndex) }
        }

        fun replaceViewWithTag(
            owner: TaggedViewContainer,
            container: LinearLayout,
            tag: CardType,
            replacementView: View
        ) {
            val viewIndex = container.indexOfChild(container.findViewWithTag<View>(tag))
            if (viewIndex >= 0) {
                // Removing and then adding at the same index keeps the position: with children A,
                // B, C, replacing B by X gives A, X, C.
                container.removeViewAt(viewIndex)
                container.addView(replacementView, viewIndex)
            }
        }
    }
}
