/*
 * Wraps a sequence's iterator and records each element that next returns, so callers can read the
 * last consumed value.
 */
package fleet.schema.common.api.internal

internal open class RememberinggIteratorOf<T>(source: Sequence<T>) : Iterator<T> {
  private val iterator = source.iterator()

  var lastValue: T? = null
    private set

  override fun hasNext(): Boolean = iterator.hasNext()

  override fun next(): T {
    return iterator.next().also {
      lastValue = it
    }
  }
}
