// Stand-in for the IDE platform's name matching: a pattern matched against names; a leading '*' lets it start anywhere, and the case of
// its letters counts as the sensitivity says.
package com.intellij.psi.codeStyle

class MinusculeMatcher(pattern: String, private val caseSensitivity: NameUtil.MatchingCaseSensitivity) {
  private val anywhere = pattern.startsWith("*")
  private val text = pattern.trimStart('*')

  fun matches(name: String): Boolean {
    if (text.isEmpty()) return true
    val starts = if (anywhere) name.indices.filter { name.regionMatches(it, text, 0, text.length, ignoreCase = true) }
    else listOf(0).filter { name.startsWith(text, ignoreCase = true) }
    return starts.any { start ->
      when (caseSensitivity) {
        NameUtil.MatchingCaseSensitivity.NONE -> true
        NameUtil.MatchingCaseSensitivity.FIRST_LETTER -> name[start] == text[0]
        NameUtil.MatchingCaseSensitivity.ALL -> name.regionMatches(start, text, 0, text.length)
      }
    }
  }
}
