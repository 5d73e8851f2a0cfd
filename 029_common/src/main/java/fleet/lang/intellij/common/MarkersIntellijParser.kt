/*
 * Turns a Text into an IntellijMarkersAST by lexing it into tokens and running the root PsiParser
 * over a MarkerPsiBuilder. When the previous tree is a markers AST that records an edit, the text
 * is relexed, incrementally or fully. The edit's unchanged prefix and suffix then narrow the range
 * for tryReparse, and a full parse is used if that returns null. The cancellation token is
 * attached to the token sequence only while parsing and is then replaced by NonCancellable, so
 * later reads of the stored tokens cannot be cancelled.
 */
package fleet.lang.intellij.common

import andel.operation.Op
import andel.text.Text
import andel.text.charSequence
import andel.tokens.retokenize
import andel.tokens.tokenize2

import fleet.ast.AST
import fleet.ast.Parser
import fleet.com.intellij.lang.Language
import fleet.com.intellij.lexer.Lexer
import fleet.com.intellij.psi.ITokenSequence
import fleet.com.intellij.psi.TokenType
import fleet.com.jetbrains.lang.parsing.builder.ASTMarkers
import fleet.com.jetbrains.lang.parsing.builder.MarkerPsiBuilder
import fleet.util.CancellationToken

class MarkersIntellijParser(
        private val rootParser: PsiParser,
        private val builderFactory: (
                language: Language?,
                text: CharSequence,
                tokens: ITokenSequence,
                startLexeme: Int,
                endLexeme: Int) -> MarkerPsiBuilder,
        private val lexerFactory: () -> Lexer,
        private val incrementalLexing: Boolean,
        private val highlightingExtender: SyntaxExtender?
) : Parser {
  override fun parse(text: Text, adjustedTree: AST<*>?, cancellationToken: CancellationToken): IntellijMarkersAST {
    val seq = text.view().charSequence()
    // Wraps the view's text(from, until) reads in bufferedText, giving the lexer and builder one
    // CharSequence that spans the whole document.
    val charSequence = bufferedText(500, text.charCount.toInt()) { from: Int, until: Int ->
      seq.text(from, until)
    }.charSequence(0, text.charCount.toInt())
    // The incremental path needs both a markers AST and a recorded edit; anything else, including
    // a null tree, takes the full lex-and-parse branch below.
    val (root, tokenSequence) = if (adjustedTree is IntellijMarkersAST && adjustedTree.edit != null) {
      val tokens = if (incrementalLexing) {
        retokenize(
                adjustedTree.tokens,
                charSequence,
                buffered(lexerTokinizer(lexerFactory), 20),
                cancellationToken,
                TokenType.WHITE_SPACE
        )
      }
      else {
        tokenize2(
                charSequence,
                buffered(lexerTokinizer(lexerFactory), 20),
                cancellationToken,
                TokenType.WHITE_SPACE
        )
      }
      // The tokens must cover exactly the document's characters; otherwise an
      // IllegalArgumentException is thrown before any parsing.
      require(tokens.charCount == charSequence.length)
      cancellationToken.checkCancelled()
      val newTokens = tokens.asITokenSequence()
      var from = 0L
      var to = 0L

      // Narrow the reparse range using the retained prefix and suffix of the edit
      val before = adjustedTree.edit!!.ops.toList()
      // from becomes the sum of the leading Retain lengths, and the next step subtracts the
      // lenBefore of the Replace ops that follow, clamped at zero; e.g. [Retain 10, Replace
      // lenBefore 3, Retain 5] gives from = 7.
      before.takeWhile { it is Op.Retain }.map { (it as Op.Retain).len }.forEach { from += it }
      before.drop(before.takeWhile { it is Op.Retain }.size).takeWhile { it is Op.Replace }.forEach { op ->
        from = maxOf(0L, from - (op as Op.Replace).lenBefore)
      }

      // to becomes the sum of the trailing Retain lengths, minus the lenAfter of the Replace ops
      // just before them, with no clamp; in the example above with lenAfter 4, to = 5 - 4 = 1.
      before.takeLastWhile { it is Op.Retain }.map { (it as Op.Retain).len }.forEach { to += it }
      before.dropLast(before.takeLastWhile { it is Op.Retain }.size).takeLastWhile { it is Op.Replace }.forEach { op ->
        to -= (op as Op.Replace).lenAfter
      }

      newTokens.cancellationToken = cancellationToken

      // The lambda is called during the reparse to check for cancellation.
      val newRootNode = adjustedTree.astMarkersRoot().tryReparse(builderFactory, lexerFactory(), newTokens, charSequence, from, to) {
        cancellationToken.checkCancelled()
      }
              ?: parse(charSequence, newTokens) to newTokens
      // Reset here so the tokens returned in the AST can be read after this parse without being
      // cancelled.
      newTokens.cancellationToken = CancellationToken.NonCancellable
      newRootNode
    }
    else {
      val tokens = tokenize2(
              charSequence,
              buffered(lexerTokinizer(lexerFactory), 20),
              cancellationToken,
              TokenType.WHITE_SPACE
      )
      cancellationToken.checkCancelled()
      val newTokens = tokens.asITokenSequence()
      newTokens.cancellationToken = cancellationToken
      val tree = parse(charSequence, newTokens)
      val tokenSequence = tree to newTokens
      newTokens.cancellationToken = CancellationToken.NonCancellable
      tokenSequence
    }
    val lexer = lexerFactory()
    // The cast expects asITokenSequence to yield a TokensTokenSequence; any other type throws
    // ClassCastException.
    return IntellijMarkersAST(root, lexer, incrementalLexing, builderFactory, (tokenSequence as TokensTokenSequence).tokens(), text, highlightingExtender = highlightingExtender)
  }

  /**
   * Parses the whole token range, from lexeme 0 to the lexeme count, with a null language and
   * returns the builder's root markers.
   */
  private fun parse(text: CharSequence,
                    tokens: ITokenSequence): ASTMarkers {
    val builder = builderFactory(null, text, tokens, 0, tokens.getLexemeCount())
    rootParser.parse(builder)
    return builder.root
  }
}
