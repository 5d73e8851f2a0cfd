// Stand-in for the AI cloud client library: a length of time, in milliseconds.
package ai.grazie.utils.mpp.time

import kotlinx.serialization.Serializable

@Serializable
data class Duration(val millis: Long) {
  companion object {
    val ZERO: Duration = Duration(0)
    fun millis(value: Int): Duration = Duration(value.toLong())
    fun seconds(value: Long): Duration = Duration(value * 1000)
    fun minutes(value: Long): Duration = seconds(value * 60)
    fun hours(value: Long): Duration = minutes(value * 60)
    fun days(value: Long): Duration = hours(value * 24)
  }

  /** The whole minutes and hours of this length. */
  val minutes: Long get() = millis / 60_000
  val hours: Long get() = millis / 3_600_000
}
