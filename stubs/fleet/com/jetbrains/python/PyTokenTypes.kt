// Stand-in for the Python parser's token types (fleet.com.jetbrains.python.PyTokenTypes).
package fleet.com.jetbrains.python

import fleet.com.intellij.psi.tree.TokenSet
import fleet.com.jetbrains.python.psi.PyElementType

/**
 * Token types known only by debug name, plus two groupings: three string kinds, and space with
 * line break.
 */
object PyTokenTypes {
  val LPAR = PyElementType("LPAR")
  val RPAR = PyElementType("RPAR")
  val COMMA = PyElementType("COMMA")
  val SPACE = PyElementType("SPACE")
  val IDENTIFIER = PyElementType("IDENTIFIER")
  val EQ = PyElementType("EQ")
  val MULT = PyElementType("MULT")
  val EXP = PyElementType("EXP")
  val COLON = PyElementType("COLON")
  val END_OF_LINE_COMMENT = PyElementType("END_OF_LINE_COMMENT")
  val FSTRING_TEXT = PyElementType("FSTRING_TEXT")
  val LINE_BREAK = PyElementType("LINE_BREAK")
  val SINGLE_QUOTED_STRING = PyElementType("SINGLE_QUOTED_STRING")
  val TRIPLE_QUOTED_STRING = PyElementType("TRIPLE_QUOTED_STRING")
  val DOCSTRING = PyElementType("DOCSTRING")
  val STRING_NODES = TokenSet.create(SINGLE_QUOTED_STRING, TRIPLE_QUOTED_STRING, DOCSTRING)
  val WHITESPACE_OR_LINEBREAK = TokenSet.create(SPACE, LINE_BREAK)
}
