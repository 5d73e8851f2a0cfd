package valvoRo

import fleet.com.jetbrains.lang.syntax.SyntaxNode

/**
 * A node without children is a token.
 */
val SyntaxNode.isToken: Boolean
  get() = firstChild() == null
