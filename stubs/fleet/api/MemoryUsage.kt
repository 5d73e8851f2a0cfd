// Stands in for the host platform's memory use of a process or machine.
package fleet.api

import kotlinx.serialization.Serializable

@Serializable
data class MemoryUsage(val usedBytes: Long, val totalBytes: Long) {
  /** The used share, in percent. */
  val percent: Int get() = if (totalBytes == 0L) 0 else (usedBytes * 100 / totalBytes).toInt()
}
