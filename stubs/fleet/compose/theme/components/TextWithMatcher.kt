// Stand-in for the host UI toolkit's components: a text with the parts that match a speed-search query marked.
package fleet.compose.theme.components

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import elnovia.ElnoviaContext
import fleet.compose.theme.text.TextMatching

fun ElnoviaContext.buildStringWithMatcher(text: String, matcher: TextMatching.Matcher?, color: Color? = null): AnnotatedString =
  AnnotatedString(text, listOf(AnnotatedString.Range(0, text.length, color, false)) +
                        (matcher?.match(text) ?: emptyList()).map { AnnotatedString.Range(it.first, it.last + 1, color, true) })
