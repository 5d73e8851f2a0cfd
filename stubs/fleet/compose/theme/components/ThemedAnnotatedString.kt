// Stand-in for the host UI toolkit's components: text built of styled parts (kept as its plain text).
package fleet.compose.theme.components

import androidx.compose.ui.text.AnnotatedString
import fleet.compose.theme.ThemeKey
import fleet.compose.theme.text.TextSpec

class ThemedAnnotatedStringBuilder {
  internal val text = StringBuilder()

  /** The theme the parts' colours are read from. */
  val theme: fleet.compose.theme.Theme = fleet.compose.theme.Theme()

  fun text(buildText: String, textStyleKey: ThemeKey<TextSpec>? = null) {
    text.append(buildText)
  }

  /** A part in [color]. */
  fun text(buildText: String, color: androidx.compose.ui.graphics.Color) {
    text.append(buildText)
  }

  /** A part that opens [linkAnnotation] when clicked. */
  fun link(text: String, linkAnnotation: androidx.compose.ui.text.LinkAnnotation) {
    this.text.append(text)
  }
}

fun buildThemedAnnotatedString(f: ThemedAnnotatedStringBuilder.() -> Unit): AnnotatedString =
  AnnotatedString(ThemedAnnotatedStringBuilder().apply(f).text.toString())
