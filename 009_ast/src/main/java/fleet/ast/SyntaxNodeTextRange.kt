/*
 * Gives any syntax node its start-to-end offsets as a text range.
 */
package fleet.ast

import andel.text.TextRange
import fleet.com.jetbrains.lang.syntax.SyntaxNode

val SyntaxNode.textRange: TextRange
  get() = TextRange(startOffset, endOffset)
