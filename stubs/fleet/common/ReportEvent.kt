// Stand-in for the host's usage report of one kind of event: nothing is sent, it keeps the values logged.
package fleet.common

import java.util.concurrent.CopyOnWriteArrayList

class ReportEvent<T>(val id: String) {
  private val values = CopyOnWriteArrayList<T>()

  /** The values logged so far, the oldest first. */
  val logged: List<T> get() = values.toList()

  internal fun add(value: T) {
    values.add(value)
  }
}
