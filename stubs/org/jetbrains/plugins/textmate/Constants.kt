// Stand-in for the TextMate engine's constants (org.jetbrains.plugins.textmate.Constants): the keys of a grammar rule's string attributes, the default brace pairs.
package org.jetbrains.plugins.textmate

object Constants {
  /** The brace pairs of a language whose preferences name none. */
  val DEFAULT_HIGHLIGHTING_BRACE_PAIRS: Set<org.jetbrains.plugins.textmate.language.preferences.TextMateBracePair> = setOf(
    org.jetbrains.plugins.textmate.language.preferences.TextMateBracePair("[", "]"),
    org.jetbrains.plugins.textmate.language.preferences.TextMateBracePair("{", "}"),
    org.jetbrains.plugins.textmate.language.preferences.TextMateBracePair("(", ")"),
  )

  enum class StringKey {
    NAME,
    MATCH,
  }
}
