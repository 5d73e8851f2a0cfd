// Stand-in for the TextMate engine's grammar table (org.jetbrains.plugins.textmate.language.syntax): the root rule of each loaded grammar, by scope name.
package org.jetbrains.plugins.textmate.language.syntax

class TextMateSyntaxTableCore(private val rules: Map<CharSequence, SyntaxNodeDescriptor>) {
  /** The root rule of the grammar of [scopeName]; the empty rule where none is loaded. */
  fun getSyntax(scopeName: CharSequence): SyntaxNodeDescriptor = rules[scopeName.toString()] ?: SyntaxNodeDescriptor.EMPTY_NODE
}
