// Stand-in for the host's language-parsing kit (fleet.com.intellij.psi.ITokenSequence): the lexemes of a text, by index.
package fleet.com.intellij.psi

import fleet.com.intellij.psi.tree.IElementType

interface ITokenSequence {
  fun getLexemeCount(): Int
  fun getTextLength(): Int
  fun fork(): ITokenSequence
  /** The start offset of lexeme [index]; the text length for the index after the last. */
  fun lexStart(index: Int): Int
  fun lexType(index: Int): IElementType
  fun lexemeIndexByChar(index: Int): Int
}
