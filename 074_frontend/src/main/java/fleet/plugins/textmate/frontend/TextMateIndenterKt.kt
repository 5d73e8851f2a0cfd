/*
 * String helpers for the indenter that match a TextMate pattern and read leading whitespace.
 */
@file:JvmName("TextMateIndenterKt")

package fleet.plugins.textmate.frontend

import org.jetbrains.plugins.textmate.regex.RegexFactory
import org.jetbrains.plugins.textmate.regex.TextMateString

/**
 * Returns false when the pattern is null or the factory yields no regex.
 */
fun String.matches(regexFactory: RegexFactory, regex: String?): Boolean {
  return regex != null &&
         regexFactory.regex(regex)
           ?.match(TextMateString.fromString(this), null)
           ?.matched ?: false
}

/**
 * Counts only spaces and tabs.
 */
val String.indent: String
  get() = takeWhile { it == ' ' || it == '\t' }
