/*
 * Exposes LayoutIds.agreeDisagreeCard as layoutId; SingleCardInflater reads it.
 */
package app.cards3

import app.cards2.LayoutIds

class LayoutIdProvider2 {
    val layoutId = LayoutIds.agreeDisagreeCard
}
