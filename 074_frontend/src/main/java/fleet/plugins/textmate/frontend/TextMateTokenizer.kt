/*
 * Converts a TextMate lexer into an IElementType lexer by running a fresh TextMate lexer over each
 * requested range one line at a time. Element types come from a per-scope cache that all tokenizer
 * calls share. At the start of each line that holds non-whitespace, a zero-width indent token is
 * emitted first. That line's leading whitespace tokens and first real token get flag 1, while the
 * tokens after them keep the lexer's restartable flag as 0.
 */
package fleet.plugins.textmate.frontend

import andel.tokens.Token
import andel.tokens.Tokenizer
import fleet.com.intellij.lexer.Lexer
import fleet.com.intellij.psi.TokenType
import fleet.com.intellij.psi.tree.IElementType
import fleet.lang.intellij.common.asLexer
import java.util.ArrayDeque
import kotlin.sequences.sequence
import org.jetbrains.plugins.textmate.language.syntax.lexer.TextMateLexer
import org.jetbrains.plugins.textmate.language.syntax.lexer.TextMateScope

private fun TextMateLexer.Token.toToken(
  internary: HashMap<TextMateScope, TMElementType>,
  genuineCommentTokenTypes: List<TMElementType.OriginalComment>,
  mayBeRestartable: Boolean,
) =
  Token(
    startOffset,
    endOffset,
    if (scope == TextMateScope.WHITESPACE) {
      TokenType.WHITE_SPACE
    }
    else {
      // The cache is shared across calls, so each distinct scope is resolved by fromScope only
      // once and then reused.
      internary.getOrPut(scope) {
        TMElementType.fromScope(scope, genuineCommentTokenTypes)
      }
    },
    if (mayBeRestartable && restartable) 0 else 1
  )

private fun lookAhead(text: CharSequence, output: Collection<TextMateLexer.Token>): Lookahead {
  var skippedWhitespaces = 0
  var windowSize = 0
  var offset = 0

  for (t in output) {
    if (t.scope != TextMateScope.WHITESPACE) {
      // The first non-whitespace token is counted into the window too, and then the scan stops.
      windowSize++
      break
    }
    else {
      for (j in t.startOffset until t.endOffset) {
        // Spaces add 1, tabs add 4, a newline resets to 0, and other characters add nothing, so "
        // \t " gives 6.
        offset = when (text[j]) {
          ' ' -> offset + 1
          '\n' -> 0
          '\t' -> offset + 4
          else -> offset
        }
      }
      skippedWhitespaces++
      windowSize++
    }
  }
  return Lookahead(skippedWhitespaces, windowSize, offset)
}

@Suppress("unused")
fun textMateLexer(
  genuineCommentTokenTypes: List<TMElementType.OriginalComment>,
  lexer: () -> TextMateLexer,
): Lexer {
  val internary = HashMap<TextMateScope, TMElementType>()
  val tokenizer = Tokenizer<IElementType> { text, start, end, _ ->
    sequence {
      // A new lexer instance is created and initialised at start on each tokenizer call, so no
      // lexer state carries over between ranges.
      val l = lexer()
      l.init(text, start)
      while (l.currentOffset < end) {
        val offset = l.currentOffset
        val output = ArrayDeque<TextMateLexer.Token>()
        l.advanceLine(output)
        // Offset 0 or a preceding newline means advanceLine began at a line start, where the
        // indent handling applies.
        val atLineStart = offset == 0 || text[offset - 1] == '\n'
        if (!atLineStart || output.isEmpty()) {
          // this is not the first token in a line or the line is empty
          val tokens = output.map {
            it.toToken(internary = internary, genuineCommentTokenTypes = genuineCommentTokenTypes, mayBeRestartable = true)
          }
          yieldAll(tokens)
        }
        else {
          val (skippedWhitespaces, windowSize, indent) = lookAhead(text, output)

          if (skippedWhitespaces != output.size) {
            // if line has some characters other than whitespace then
            // prepend line indent zero width token to token stream
            yield(Token(offset, offset, IndentToken.token(indent), 1))
          }

          // The leading window gets mayBeRestartable false, so those tokens always carry flag 1.
          val tokens0 = output.take(windowSize).map {
            it.toToken(internary = internary, genuineCommentTokenTypes = genuineCommentTokenTypes, mayBeRestartable = false)
          }
          yieldAll(tokens0)
          val tokens1 = output.drop(windowSize).map {
            it.toToken(internary = internary, genuineCommentTokenTypes = genuineCommentTokenTypes, mayBeRestartable = true)
          }
          yieldAll(tokens1)
        }
      }
    }
  }

  return tokenizer.asLexer(TextMateLexer::class)
}
