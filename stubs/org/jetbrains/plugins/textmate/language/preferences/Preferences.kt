// Stand-in for the TextMate engine's preferences of a scope selector (org.jetbrains.plugins.textmate.language.preferences): brace pairs, indentation rules and shell variables.
package org.jetbrains.plugins.textmate.language.preferences

data class Preferences(
  val scopeSelector: String,
  val highlightingPairs: Set<TextMateBracePair>? = null,
  val indentationRules: IndentationRules = IndentationRules(),
  /** The variables the preferences set, such as TM_COMMENT_START. */
  val shellVariables: Map<String, String> = emptyMap(),
)
