// Stand-in for the host's language-parsing kit (fleet.com.jetbrains.lang.parsing.TokenizationPolicy): how a text nested in a tree is lexed.
package fleet.com.jetbrains.lang.parsing

import fleet.com.intellij.lexer.Lexer
import fleet.com.intellij.psi.ITokenSequence
import fleet.com.intellij.psi.tree.IElementType

fun interface TokenizationPolicy {
  fun tokenize(text: CharSequence, emptyType: IElementType, lexer: Lexer, cancellation: () -> Unit): ITokenSequence
}
