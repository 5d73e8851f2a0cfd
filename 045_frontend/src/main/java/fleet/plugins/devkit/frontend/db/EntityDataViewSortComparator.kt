package fleet.plugins.devkit.frontend.db

/**
 * Orders table rows by their first cell, read as a string.
 */
class EntityDataViewSortComparator<T> : Comparator<T> {
    /**
     * Each row must be a non-empty List whose first cell is a String.
     */
    override fun compare(a: T, b: T) =
        compareValues((a as List<*>).first() as String, (b as List<*>).first() as String)

}
