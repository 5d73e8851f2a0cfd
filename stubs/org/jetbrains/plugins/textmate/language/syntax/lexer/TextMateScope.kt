// Stand-in for the TextMate engine's scope (org.jetbrains.plugins.textmate.language.syntax.lexer): a scope name inside its parent scopes.
package org.jetbrains.plugins.textmate.language.syntax.lexer

data class TextMateScope(val scopeName: CharSequence?, val parent: TextMateScope?) {
  /** The scope names from the outermost to this one, separated by spaces, as a selector reads them. */
  override fun toString(): String = listOfNotNull(parent?.toString()?.takeIf { it.isNotEmpty() }, scopeName?.toString()).joinToString(" ")

  companion object {
    /** The scope of whitespace that no rule matched. */
    val WHITESPACE = TextMateScope("whitespace", null)
  }
}
