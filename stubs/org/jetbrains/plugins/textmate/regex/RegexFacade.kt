// Stand-in for the TextMate engine's compiled regex (org.jetbrains.plugins.textmate.regex): Oniguruma syntax, matched by joni.
package org.jetbrains.plugins.textmate.regex

import org.jcodings.specific.UTF8Encoding
import org.joni.Option
import org.joni.Regex
import org.joni.Syntax

class RegexFacade(pattern: String) {
  private val regex: Regex = pattern.toByteArray(Charsets.UTF_8).let { Regex(it, 0, it.size, Option.CAPTURE_GROUP, UTF8Encoding.INSTANCE, Syntax.DEFAULT) }

  /** The first match in [string]; [checkCancelledCallback], where given, runs before matching. */
  fun match(string: TextMateString, checkCancelledCallback: (() -> Unit)?): MatchData {
    checkCancelledCallback?.invoke()
    val matcher = regex.matcher(string.bytes)
    val start = matcher.search(0, string.bytes.size, Option.NONE)
    return if (start < 0) MatchData(false) else MatchData(true, matcher.begin, matcher.end)
  }
}
