package fleet.lang.intellij.common

import fleet.com.intellij.psi.tree.IElementType
import fleet.com.jetbrains.lang.syntax.SyntaxNode

/**
 * Highlighting for the language's own token types: a leaf whose type is among
 * [ownLanguageHighlightingTokens] is highlighted as one token of that type; other leaves stay as they are.
 */
class IntellijHighlightingLexerExtender(val ownLanguageHighlightingTokens: List<IElementType>) : SyntaxExtender {
  override fun tokens(leaf: SyntaxNode): List<HighlightingToken> =
    if (leaf.type in ownLanguageHighlightingTokens) listOf(HighlightingToken(leaf.startOffset, leaf.endOffset, leaf.type as IElementType))
    else emptyList()
}
