// Stand-in for the TextMate engine's indentation rules of a language (org.jetbrains.plugins.textmate.language.preferences): regexes over whole lines.
package org.jetbrains.plugins.textmate.language.preferences

data class IndentationRules(
  val increaseIndentPattern: String? = null,
  val decreaseIndentPattern: String? = null,
  val indentNextLinePattern: String? = null,
  val unIndentedLinePattern: String? = null,
)
