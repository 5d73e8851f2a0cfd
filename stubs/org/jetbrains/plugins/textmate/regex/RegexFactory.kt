// Stand-in for the TextMate engine's regex factory (org.jetbrains.plugins.textmate.regex): compiles the grammars' Oniguruma patterns with joni.
package org.jetbrains.plugins.textmate.regex

open class RegexFactory {
  /** The compiled [pattern], or null where joni does not compile it. */
  open fun regex(pattern: String): RegexFacade? = runCatching { RegexFacade(pattern) }.getOrNull()
}
