// Stand-in for the host's command-line helpers: splitting a typed command into its parameters.
package fleet.util

/** The parameters of a command line: split at whitespace, a double-quoted part kept whole without its quotes. */
fun String.parseParameters(): List<String> {
  val parameters = mutableListOf<String>()
  val current = StringBuilder()
  var inQuotes = false
  var started = false
  for (c in this) {
    when {
      c == '"' -> { inQuotes = !inQuotes; started = true }
      c.isWhitespace() && !inQuotes -> {
        if (started) parameters.add(current.toString())
        current.clear()
        started = false
      }
      else -> { current.append(c); started = true }
    }
  }
  if (started) parameters.add(current.toString())
  return parameters
}
