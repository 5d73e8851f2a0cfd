// Stand-in for the host's utilities: a throwable as it is passed between processes (its text, not the object).
package fleet.util

data class ThrowableHolder(
  val message: String?,
  val type: String,
  val stackTrace: List<String>,
  val cause: ThrowableHolder?,
  val suppressed: List<ThrowableHolder>?,
)
