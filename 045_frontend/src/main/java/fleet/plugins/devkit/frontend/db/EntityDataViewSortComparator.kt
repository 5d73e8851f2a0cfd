package fleet.plugins.devkit.frontend.db

/**
 * Orders table rows by their first cell, read as a string.
 */
class EntityDataViewSortComparator<T> : Comparator<T> {
    /**
     * Each row must be a non-empty List whose first cell is a String.
     */
    override fun compare(p1: T, p2: T) =
        compareValues((p1 as List<*>).first() as String, (p2 as List<*>).first() as String)

}
