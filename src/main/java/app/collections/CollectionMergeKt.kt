/*
 * Unions two collections in insertion order, adding into this in place when it is already a
 * LinkedHashSet.
 */
package app.collections

fun <T> Collection<T>?.merge(other: Collection<T>): Collection<T>? {
    if (other.isEmpty()) return this
    if (this == null) return other
    if (this is java.util.LinkedHashSet) {
        addAll(other)
        return this
    }
    return java.util.LinkedHashSet(this).apply { addAll(other) }
}
