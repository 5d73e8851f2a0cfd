// Stand-in for the TextMate engine's preferences of a scope selector (org.jetbrains.plugins.textmate.language.preferences): brace pairs and indentation rules.
package org.jetbrains.plugins.textmate.language.preferences

data class Preferences(
  val scopeSelector: String,
  val highlightingPairs: Set<TextMateBracePair>? = null,
  val indentationRules: IndentationRules = IndentationRules(),
)
