// Stand-in for the host's Amper language kit (fleet.com.intellij.amper.lang.AmperLexer): Amper tokens, comments and `@context` names included.
package fleet.com.intellij.amper.lang

import fleet.com.intellij.amper.lang.AmperElementTypes as T
import fleet.com.intellij.json.JsonLexer
import fleet.com.intellij.psi.tree.IElementType

/** JSON's tokens with Amper's names (`-` and `.` go on an identifier), `@context` names and parentheses. */
class AmperLexer : JsonLexer(T) {
  override fun isIdentifierPart(c: Char): Boolean = super.isIdentifierPart(c) || c == '-' || c == '.'

  override fun otherToken(buffer: CharSequence, start: Int, end: Int): Pair<IElementType, Int>? = when (buffer[start]) {
    '@' -> {
      var i = start + 1
      while (i < end && (buffer[i].isLetterOrDigit() || buffer[i] == '_' || buffer[i] == '-' || buffer[i] == '+')) i++
      T.CONTEXT_NAME to i
    }
    '(' -> T.L_PAREN to start + 1
    ')' -> T.R_PAREN to start + 1
    else -> null
  }
}
