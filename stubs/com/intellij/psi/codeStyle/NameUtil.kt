// Stand-in for the IDE platform's name matching: building a matcher for a typed pattern.
package com.intellij.psi.codeStyle

object NameUtil {
  enum class MatchingCaseSensitivity { NONE, FIRST_LETTER, ALL }

  fun buildMatcher(pattern: String, options: MatchingCaseSensitivity): MinusculeMatcher = MinusculeMatcher(pattern, options)
}
