package tv.athena.util

import java.util.LinkedList

/**
 * Null-safe checks on texts, collections and arrays.
 */
object FP {

    @JvmStatic fun empty(text: CharSequence?) = text == null || text.isEmpty()
    @JvmStatic fun empty(collection: Collection<*>?) = collection == null || collection.isEmpty()
    @JvmStatic fun empty(map: Map<*, *>?) = map == null || map.isEmpty()
    @JvmStatic fun empty(array: Array<*>?) = array == null || array.isEmpty()

    @JvmStatic fun isEmpty(text: CharSequence?) = empty(text)
    @JvmStatic fun isEmpty(collection: Collection<*>?) = empty(collection)
    @JvmStatic fun isEmpty(map: Map<*, *>?) = empty(map)
    @JvmStatic fun isEmpty(array: Array<*>?) = empty(array)
    @JvmStatic fun isEmptyText(text: CharSequence?) = empty(text)
    @JvmStatic fun isEmptyArray(array: Array<*>?) = empty(array)

    @JvmStatic fun equal(first: Any?, second: Any?) = first == second
    @JvmStatic fun isEqual(first: Any?, second: Any?) = first == second

    /** A copy of list that the caller may change. */
    @JvmStatic fun <T> toList(list: LinkedList<T>?): MutableList<T> = ArrayList(list ?: emptyList())

    /** A byte count as text: B, KB, MB or GB with one decimal. */
    @JvmStatic fun formatSize(size: Long): String {
        val units = arrayOf("B", "KB", "MB", "GB")
        var value = size.toDouble()
        var unit = 0
        while (value >= 1024 && unit < units.size - 1) {
            value /= 1024
            unit++
        }
        return if (unit == 0) "$size${units[0]}" else String.format("%.1f%s", value, units[unit])
    }
}
