package fleet.ai.completion.frontend

import andel.text.Text
import fleet.ast.AST
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.leafByOffset
import fleet.frontend.lang.quoteHandler.QuoteHandler

/**
 * Whether one of [handlers] takes the quote at [offset] of [text] for an opening one.
 */
internal fun isOpeningQuote(handlers: List<QuoteHandler>, offset: Long, text: Text, ast: AST<*>): Boolean =
  handlers.any { it.isOpeningQuote(offset, text, ast) }

/**
 * The quote that closes the one opened at [offset]: the run of the opening quote character, without a prefix
 * such as `f` or `r`; `"""` for `"""`.
 */
internal fun getClosingQuote(handlers: List<QuoteHandler>, offset: Long, text: Text, ast: AST<*>): String {
  val opening = ast.root().leafByOffset(offset)?.text?.dropWhile { it.isLetter() } ?: return ""
  return opening.takeWhile { it == opening.first() }.toString()
}

/**
 * The leaf right of the opening quote [node] that closes it, or null where none does.
 */
internal fun findPair(handlers: List<QuoteHandler>, node: SyntaxNode, text: Text, ast: AST<*>): SyntaxNode? {
  val closing = getClosingQuote(handlers, node.startOffset, text, ast)
  val leavesRight = generateSequence(node) { leaf ->
    generateSequence(leaf) { it.parent() }.firstNotNullOfOrNull { it.nextSibling() }?.let { next -> generateSequence(next) { it.firstChild() }.last() }
  }.drop(1)
  return leavesRight.firstOrNull { it.text.toString() == closing && !isOpeningQuote(handlers, it.startOffset, text, ast) }
}
