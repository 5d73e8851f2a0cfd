// Stand-in for the host's file glob matching (fleet.common.fs): turns a glob into a regular expression.
package fleet.common.fs

/**
 * `**` matches across folders, `*` and `?` within one, `{a,b}` either, `[...]` one of (`[!...]`
 * none of). An unclosed `{` or `[` gives a pattern that does not compile.
 */
fun globToRegex(glob: String): String {
  val regex = StringBuilder()
  var braces = 0
  var inClass = false
  var i = 0
  while (i < glob.length) {
    val c = glob[i]
    when {
      inClass && c != ']' -> regex.append(if (c == '\\') "\\\\" else c.toString())
      glob.startsWith("**/", i) -> { regex.append("(?:.*/)?"); i += 2 }
      glob.startsWith("**", i) -> { regex.append(".*"); i++ }
      c == '*' -> regex.append("[^/]*")
      c == '?' -> regex.append("[^/]")
      c == '{' -> { braces++; regex.append("(?:") }
      c == '}' && braces > 0 -> { braces--; regex.append(")") }
      c == ',' && braces > 0 -> {
        regex.append("|")
        while (i + 1 < glob.length && glob[i + 1] == ' ') i++
      }
      c == '[' -> {
        inClass = true
        regex.append("[")
        if (glob.getOrNull(i + 1) == '!') { regex.append("^"); i++ }
      }
      c == ']' && inClass -> { inClass = false; regex.append("]") }
      c == '\\' && i + 1 < glob.length -> { regex.append(Regex.escape(glob[i + 1].toString())); i++ }
      else -> regex.append(Regex.escape(c.toString()))
    }
    i++
  }
  return regex.toString()
}
