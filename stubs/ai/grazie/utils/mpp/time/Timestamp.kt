// Stand-in for the AI cloud client library: a point in time, in milliseconds since the epoch.
package ai.grazie.utils.mpp.time

import kotlinx.serialization.Serializable

@Serializable
data class Timestamp(val millis: Long) : Comparable<Timestamp> {
  fun after(other: Timestamp): Boolean = millis > other.millis
  fun before(other: Timestamp): Boolean = millis < other.millis
  operator fun plus(duration: Duration): Timestamp = Timestamp(millis + duration.millis)
  override fun compareTo(other: Timestamp): Int = millis.compareTo(other.millis)

  companion object {
    fun now(): Timestamp = Timestamp(System.currentTimeMillis())

    /** The epoch itself. */
    fun epoch(): Timestamp = Timestamp(0)
  }
}
