// Stand-in for the host UI toolkit's components: a text whose parts that match a speed-search query would be marked; nothing is drawn.
package fleet.compose.theme.components

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import elnovia.ElnoviaContext
import fleet.compose.theme.text.TextMatching

fun ElnoviaContext.buildStringWithMatcher(text: String, matcher: TextMatching.Matcher?, color: Color? = null): AnnotatedString =
  AnnotatedString(text)

/** The same in the colours [fg] (text) and [bg] (background) of the item it is in. */
fun ElnoviaContext.buildStringWithMatcher(text: String, matcher: TextMatching.Matcher?, bg: Color? = null, fg: Color?): AnnotatedString = AnnotatedString(text)

/** The same, with [highlightedRanges] marked besides what the matcher finds. */
fun ElnoviaContext.buildStringWithMatcher(str: String, matcher: TextMatching.Matcher?, highlightedRanges: List<IntRange>?): AnnotatedString =
  AnnotatedString(str)

/** The same in the text style [textSpec] and the colour [color] (its packed value). */
fun ElnoviaContext.buildStringWithMatcher(text: String, matcher: TextMatching.Matcher?, textSpec: fleet.compose.theme.ThemeKey<fleet.compose.theme.text.TextSpec>, color: Long): AnnotatedString =
  AnnotatedString(text)

