// Stand-in for the AI cloud client's utilities: an iterator that keeps the element it last advanced to.
package ai.grazie.utils

class IteratorWithCurrent<T>(private val iterator: Iterator<T>) {
  private var current: T? = null
  private var done = false

  /** Moves to the next element; done once there is none. */
  fun advance() {
    if (iterator.hasNext()) current = iterator.next() else done = true
  }

  fun done(): Boolean = done

  @Suppress("UNCHECKED_CAST")
  fun current(): T = current as T
}
