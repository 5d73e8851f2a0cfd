// Stand-in for the host UI toolkit's theme: how a view matches a typed query against texts.
package fleet.compose.theme.text

import androidx.compose.runtime.CompositionLocal

/** Makes matchers for queries. */
interface TextMatchingFactory {
  /**
   * A matcher for [pattern], where `*` stands for any text; the rest must stand in the text in order, letter by letter
   * (with [caseSensitivity] None, in any case).
   */
  fun forPattern(pattern: String, caseSensitivity: TextMatching.CaseSensitivity): TextMatching.Matcher
}

val localTextMatching: CompositionLocal<TextMatchingFactory> = CompositionLocal {
  object : TextMatchingFactory {
    override fun forPattern(pattern: String, caseSensitivity: TextMatching.CaseSensitivity): TextMatching.Matcher {
      val ignoreCase = caseSensitivity == TextMatching.CaseSensitivity.None
      val parts = pattern.split('*').filter { it.isNotEmpty() }
      return object : TextMatching.Matcher {
        override fun matches(text: String): Boolean {
          var from = 0
          for (part in parts) {
            val at = text.indexOf(part, from, ignoreCase)
            if (at < 0) return false
            from = at + part.length
          }
          return true
        }
      }
    }
  }
}
