/*
 * Holds a marker-based syntax tree with the tokens and text it was built from and keeps them in
 * step under edits. Adjusting shifts the tokens, checks their length against the new text, and
 * adjusts the markers against the pre-edit tokens. It returns a copy that records the edit. Roots
 * are rebuilt on each call from the current text, markers and tokens.
 */
package fleet.lang.intellij.common

import andel.operation.Operation
import andel.text.Text
import andel.text.charSequence
import andel.tokens.Tokens
import andel.tokens.adjust
import fleet.ast.AST
import fleet.com.intellij.lang.Language
import fleet.com.intellij.lexer.Lexer
import fleet.com.intellij.psi.ITokenSequence
import fleet.com.intellij.psi.TokenType
import fleet.com.intellij.psi.tree.IElementType
import fleet.com.jetbrains.lang.parsing.AstMarkersSyntaxNode
import fleet.com.jetbrains.lang.parsing.builder.ASTMarkers
import fleet.com.jetbrains.lang.parsing.builder.MarkerPsiBuilder
import fleet.com.jetbrains.lang.syntax.SyntaxNode

data class IntellijMarkersAST(val markers: ASTMarkers,
                              val lexer: Lexer,
                              val incrementalLexing: Boolean,
                              val markersBuilderFactory: Function5<Language, CharSequence, ITokenSequence, Int, Int, MarkerPsiBuilder>,
                              val tokens: Tokens<IElementType>,
                              val text: Text,
                              val edit: Operation? = null,
                              val highlightingExtender: SyntaxExtender? = null) : AST<IElementType> {

  override fun adjust(oldText: Text, newText: Text, edit: Operation): AST<IElementType> {
    // Gaps left by the edit are filled with whitespace tokens.
    val tokens = tokens.adjust(edit, TokenType.WHITE_SPACE)
    // Token length must equal the new text length; inserting 3 chars into a 100-char text must
    // yield 103, otherwise this throws.
    check(tokens.charCount == newText.charCount.toInt()){
      "lexemeStore with metrics ${this.tokens.charCount} adjusted to ${tokens.charCount} by edit $edit"
    }

    // Markers take the pre-edit tokens because chameleon start offsets are looked up at pre-edit
    // positions.
    return copy(markers = markers.adjust(oldText = oldText,
                                         edit = edit,
                                         lexemeStore = this.tokens),
                tokens = tokens,
                text = newText,
                edit = edit)
  }

  /**
   * RopeTokenization is the policy given for any re-lexing the node performs.
   */
  internal fun astMarkersRoot(): AstMarkersSyntaxNode = AstMarkersSyntaxNode.root(text.view().charSequence(),
                                                                                  markers,
                                                                                  lexer,
                                                                                  RopeTokenization,
                                                                                  markersBuilderFactory,
                                                                                  tokens.asITokenSequence())

  /**
   * The mapping is the identity, so node types pass through unchanged.
   */
  override fun root(): SyntaxNode = astMarkersRoot().let {
    MappedLanguageSyntaxNode(
      node = it,
      parent = null,
      mapping = { it })
  }

  /**
   * Without an extender the plain root is returned.
   */
  override fun rootForHighlighting(): SyntaxNode = root().let {
    if (highlightingExtender != null) {
      ExtendedSyntaxNode(
        node = it,
        parent = null,
        extension = highlightingExtender)
    } else {
      it
    }
  }
}
