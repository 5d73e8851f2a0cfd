package fleet.plugins.textmate.frontend

import fleet.com.intellij.psi.tree.IElementType
import org.jetbrains.plugins.textmate.language.syntax.lexer.TextMateScope

/** The element type of a TextMate token, named by its scope. */
open class TMElementType(val scope: TextMateScope) : IElementType(scope.toString(), null) {
  /** The type of a language's own comment tokens, as its comment information names them (`comment.line.double-slash.js`). */
  class OriginalComment(scope: TextMateScope) : TMElementType(scope)

  companion object {
    /** A comment token of a language takes that language's comment type, whose scope is one of the token's scopes; other tokens get a type of their own. */
    fun fromScope(scope: TextMateScope, genuineCommentTokenTypes: List<OriginalComment>): TMElementType {
      val names = generateSequence(scope) { it.parent }.mapNotNull { it.scopeName?.toString() }.toSet()
      return genuineCommentTokenTypes.firstOrNull { it.scope.scopeName?.toString() in names } ?: TMElementType(scope)
    }
  }
}
