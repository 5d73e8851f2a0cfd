// Stand-in for the host's utilities: a date for people (the time for today, else the day).
package fleet.util

import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.time.format.DateTimeFormatter

fun prettyDate(epochMillis: Long): String {
  val zone = ZoneId.systemDefault()
  val time = Instant.ofEpochMilli(epochMillis).atZone(zone)
  return if (time.toLocalDate() == LocalDate.now(zone)) time.format(DateTimeFormatter.ofPattern("HH:mm"))
  else time.format(DateTimeFormatter.ofPattern("MMM d, yyyy"))
}
