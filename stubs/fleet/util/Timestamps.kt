// Stand-in for the host's utilities: a count of seconds since the epoch as a moment, and a moment as the text a user reads (in UTC).
package fleet.util

import java.time.Instant
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.util.Locale

fun Long.utcSeconds(): UtcSeconds = UtcSeconds(this)

/** E.g. "Jan 5, 2026, 14:03", or with [abbreviationsEnabled] off "January 5, 2026, 14:03". */
fun UtcSeconds.formatTimestamp(abbreviationsEnabled: Boolean = true): String =
  DateTimeFormatter.ofPattern(if (abbreviationsEnabled) "MMM d, yyyy, HH:mm" else "MMMM d, yyyy, HH:mm", Locale.ENGLISH)
    .withZone(ZoneOffset.UTC)
    .format(Instant.ofEpochSecond(seconds))
