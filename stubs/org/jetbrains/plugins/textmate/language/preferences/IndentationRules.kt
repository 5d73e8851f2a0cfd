// Stand-in for the TextMate engine's indentation rules of a language (org.jetbrains.plugins.textmate.language.preferences): regexes over whole lines.
package org.jetbrains.plugins.textmate.language.preferences

data class IndentationRules(
  val increaseIndentPattern: String? = null,
  val decreaseIndentPattern: String? = null,
  val indentNextLinePattern: String? = null,
  val unIndentedLinePattern: String? = null,
) {
  /** True where no rule is set. */
  fun isEmpty(): Boolean = this == empty()

  /** These rules, each replaced by [other]'s where [other] sets it. */
  fun updateWith(other: IndentationRules?): IndentationRules = if (other == null) this else IndentationRules(
    other.increaseIndentPattern ?: increaseIndentPattern,
    other.decreaseIndentPattern ?: decreaseIndentPattern,
    other.indentNextLinePattern ?: indentNextLinePattern,
    other.unIndentedLinePattern ?: unIndentedLinePattern,
  )

  companion object {
    fun empty(): IndentationRules = IndentationRules()
  }
}
