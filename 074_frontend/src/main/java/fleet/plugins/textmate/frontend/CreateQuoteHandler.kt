package fleet.plugins.textmate.frontend

import fleet.frontend.lang.quoteHandler.QuoteHandler

/** A quote opens a text where its token's scope is one that begins a string (`punctuation.definition.string.begin`). */
@Suppress("UNUSED_PARAMETER")
internal fun createQuoteHandler(textMateModel: TextMateModel): QuoteHandler = QuoteHandler { offset, _, ast ->
  var node = ast.root()
  while (true) node = node.childByOffset(offset) ?: break
  val scope = (node.type as? TMElementType)?.scope
  generateSequence(scope) { it.parent }.any { it.scopeName?.startsWith("punctuation.definition.string.begin") == true }
}
