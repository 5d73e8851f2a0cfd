package fleet.plugins.textmate.frontend

import elnovia.model.components.editor.TextAttributesKey
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import org.jetbrains.plugins.textmate.language.syntax.lexer.TextMateScope

/**
 * The style of a TextMate token: the selector of [TmScopeToTextAttributesKey] that matches its scope most closely. A selector's last
 * name matches a scope name that is it or starts with it and a dot ("comment" matches "comment.line.js"), its names before match
 * outer scopes in order ("source.css variable"). The match on the innermost scope wins, then the longer name.
 */
internal val textMateSyntaxHighlighter: (SyntaxNode) -> TextAttributesKey? = { node ->
  (node.type as? TMElementType)?.scope?.let { highlightScope(it) }
}

private val selectors by lazy { TmScopeToTextAttributesKey().entries.map { (selector, key) -> selector.split(' ') to key } }

private fun highlightScope(scope: TextMateScope): TextAttributesKey? {
  val names = generateSequence(scope) { it.parent }.mapNotNull { it.scopeName?.toString() }.toList().asReversed()
  return selectors.mapNotNull { (selector, key) -> selectorScore(selector, names)?.let { it to key } }.maxByOrNull { it.first }?.second
}

/** Where the selector's last name matches (outermost 0) and how long it is, as one score; null where it does not match. */
private fun selectorScore(selector: List<String>, names: List<String>): Int? {
  var end = names.size
  var score = 0
  for ((index, part) in selector.asReversed().withIndex()) {
    end = (end - 1 downTo 0).firstOrNull { names[it] == part || names[it].startsWith("$part.") } ?: return null
    if (index == 0) score = end * 1000 + part.length
  }
  return score
}
