// Stand-in for the host's frontend UI: a name matcher as the text matching of lists and searches.
package fleet.frontend.ui

import com.intellij.psi.codeStyle.MinusculeMatcher
import fleet.compose.theme.text.TextMatching

fun toMatcher(matcher: MinusculeMatcher): TextMatching.Matcher = object : TextMatching.Matcher {
  override fun matches(text: String): Boolean = matcher.matches(text)
}
