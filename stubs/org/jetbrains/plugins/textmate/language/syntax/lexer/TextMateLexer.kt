// Stand-in for the TextMate engine's lexer (org.jetbrains.plugins.textmate.language.syntax.lexer): tokenizes a text line by line with the
// `match` rules of a grammar's root rule; text between matches takes the grammar's scope, or the whitespace scope where it is blank.
package org.jetbrains.plugins.textmate.language.syntax.lexer

import java.util.Queue
import org.jetbrains.plugins.textmate.Constants
import org.jetbrains.plugins.textmate.language.TextMateLanguageDescriptor
import org.jetbrains.plugins.textmate.regex.RegexFactory
import org.jetbrains.plugins.textmate.regex.TextMateString

class TextMateLexer(
  private val languageDescriptor: TextMateLanguageDescriptor,
  private val regexFactory: RegexFactory,
  private val lineLimit: Int,
  private val stripWhitespaces: Boolean,
) {
  /** A token is [restartable] where lexing may start over: at a line start, since no state carries from line to line here. */
  class Token(val scope: TextMateScope, val startOffset: Int, val endOffset: Int, val restartable: Boolean)

  private var text: CharSequence = ""
  private val rootScope = TextMateScope(languageDescriptor.rootScopeName, null)
  private val rules = languageDescriptor.rootSyntaxNode.children.mapNotNull { rule ->
    rule.getStringAttribute(Constants.StringKey.MATCH)?.let { regexFactory.regex(it.toString()) }?.let { regex ->
      regex to TextMateScope(rule.getStringAttribute(Constants.StringKey.NAME) ?: rule.scopeName, rootScope)
    }
  }

  var currentOffset: Int = 0
    private set

  fun init(text: CharSequence, startOffset: Int) {
    this.text = text
    currentOffset = startOffset
  }

  /** Adds the tokens of the line at [currentOffset], its line break included, and moves to the next line. */
  fun advanceLine(output: Queue<Token>) {
    val lineStart = currentOffset
    val lineEnd = text.indexOf('\n', lineStart).let { if (it < 0) text.length else it + 1 }
    // Lines longer than the limit are not matched: they become one token of the grammar's scope.
    val matchEnd = if (lineEnd - lineStart > lineLimit) lineStart else lineEnd
    var offset = lineStart
    var gapStart = lineStart
    while (offset < matchEnd) {
      val rest = text.subSequence(offset, matchEnd).toString()
      val restBytes = TextMateString.fromString(rest)
      // The earliest non-empty match wins; of two at the same place, the rule listed first.
      val found = rules.mapNotNull { (regex, scope) ->
        regex.match(restBytes, null).takeIf { it.matched && it.byteEnd > it.byteStart }?.let { Triple(it.byteStart, it.byteEnd, scope) }
      }.minByOrNull { it.first } ?: break
      val start = offset + String(restBytes.bytes, 0, found.first, Charsets.UTF_8).length
      val end = offset + String(restBytes.bytes, 0, found.second, Charsets.UTF_8).length
      addGap(output, gapStart, start, lineStart)
      output.add(Token(found.third, start, end, start == lineStart))
      offset = end
      gapStart = end
    }
    addGap(output, gapStart, lineEnd, lineStart)
    currentOffset = lineEnd
  }

  private fun addGap(output: Queue<Token>, start: Int, end: Int, lineStart: Int) {
    if (!stripWhitespaces) {
      if (start < end) output.add(Token(rootScope, start, end, start == lineStart))
      return
    }
    var runStart = start
    while (runStart < end) {
      val blank = text[runStart].isWhitespace()
      var runEnd = runStart
      while (runEnd < end && text[runEnd].isWhitespace() == blank) runEnd++
      output.add(Token(if (blank) TextMateScope.WHITESPACE else rootScope, runStart, runEnd, runStart == lineStart))
      runStart = runEnd
    }
  }
}
