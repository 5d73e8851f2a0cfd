// Stand-in for the TextMate engine's snippets registry (org.jetbrains.plugins.textmate.language.preferences): the loaded snippets, found by scope.
package org.jetbrains.plugins.textmate.language.preferences

import org.jetbrains.plugins.textmate.language.syntax.lexer.TextMateScope

class SnippetsRegistry(private val snippets: List<TextMateSnippet>) {
  /** The snippets whose selector names [scope] or one of its parents, or a scope they are a part of. */
  fun getAvailableSnippets(scope: TextMateScope): List<TextMateSnippet> {
    val names = generateSequence(scope) { it.parent }.mapNotNull { it.scopeName?.toString() }.toList()
    return snippets.filter { s -> names.any { it == s.scopeSelector || it.startsWith(s.scopeSelector + ".") } }
  }
}
