// Stand-in for the host's profiling core: names of profile files, unique by the time they are made.
package fleet.profiling.core

import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

private val stamp = DateTimeFormatter.ofPattern("yyyy-MM-dd_HH-mm-ss-SSS")

/** [prefix] and the current time, without an extension, e.g. "profile-2024-05-01_12-00-00-000". */
fun generateProfileFilename(prefix: String = "profile"): String = "$prefix-${LocalDateTime.now().format(stamp)}"
