/*
 * Converts between comma-separated strings and string lists.
 */
package app.format

import android.text.TextUtils

class StringListUtils {

    /**
     * Empty input yields a list holding one empty string, with no trimming.
     */
    fun splitCsv(list: String): ArrayList<String> = ArrayList(list.split(","))

    fun joinCsv(list: List<String>?) = if (list != null) TextUtils.join(",", list) else ""
}
