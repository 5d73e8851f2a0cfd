// Stand-in for the host UI toolkit's components: text built of styled parts (its plain text, with each part's style or link kept beside it).
package fleet.compose.theme.components

import androidx.compose.ui.text.AnnotatedString
import fleet.compose.theme.ThemeKey
import fleet.compose.theme.text.TextSpec

class ThemedAnnotatedStringBuilder(
  /** The theme the parts' colours are read from. */
  val theme: fleet.compose.theme.Theme = fleet.compose.theme.Theme(),
) {
  internal val text = StringBuilder()
  internal val annotations = mutableListOf<Pair<IntRange, Any>>()

  private fun part(piece: String, annotation: Any?) {
    if (annotation != null && piece.isNotEmpty()) annotations.add(text.length until text.length + piece.length to annotation)
    text.append(piece)
  }

  fun text(buildText: String, textStyleKey: ThemeKey<TextSpec>? = null) {
    part(buildText, textStyleKey?.let { theme.textSpec(it) })
  }

  /** A part in the text style of [style]. */
  @JvmName("textWithStyle")
  fun text(buildText: String, style: ThemeKey<TextSpec>) {
    part(buildText, theme.textSpec(style))
  }

  /** A part in [textSpec]. */
  fun text(buildText: String, textSpec: TextSpec) {
    part(buildText, textSpec)
  }

  /** A part in [color]. */
  fun text(buildText: String, color: androidx.compose.ui.graphics.Color) {
    part(buildText, color)
  }

  /** The plain builder of the same text: what is appended to it is a part of this text. */
  val builder: AnnotatedString.Builder = object : AnnotatedString.Builder() {
    override val length: Int get() = text.length

    override fun append(piece: String) = part(piece, null)

    override fun append(piece: String, annotation: Any) = part(piece, annotation)

    override fun addAnnotation(annotation: Any, range: IntRange) {
      this@ThemedAnnotatedStringBuilder.annotations.add(range to annotation)
    }
  }

  /** A part in the text style of [style], in [color]. */
  fun text(text: String, style: ThemeKey<TextSpec>? = null, color: androidx.compose.ui.graphics.Color?) {
    part(text, color ?: style?.let { theme.textSpec(it) })
  }

  /** Ends the line. */
  fun newLine() {
    part("\n", null)
  }

  /** A part that opens [linkAnnotation] when clicked. */
  fun link(text: String, linkAnnotation: androidx.compose.ui.text.LinkAnnotation) {
    part(text, linkAnnotation)
  }

  /** The same in the text style of [style], in [textColor] (the link is what is kept). */
  fun link(text: String, style: ThemeKey<TextSpec>?, textColor: androidx.compose.ui.graphics.Color?, link: androidx.compose.ui.text.LinkAnnotation) {
    part(text, link)
  }
}

fun buildThemedAnnotatedString(f: ThemedAnnotatedStringBuilder.() -> Unit): AnnotatedString =
  ThemedAnnotatedStringBuilder().apply(f).let { AnnotatedString(it.text.toString(), it.annotations.toList()) }

/** Builds with [theme]; fonts are not rasterized by the stand-in. */
fun buildThemedAnnotatedString(
  theme: fleet.compose.theme.Theme,
  fontResources: fleet.compose.foundation.text.FontResources,
  fontRasterizationSettings: fleet.compose.foundation.text.FontRasterizationSettings,
  f: ThemedAnnotatedStringBuilder.() -> Unit,
): AnnotatedString =
  ThemedAnnotatedStringBuilder(theme).apply(f).let { AnnotatedString(it.text.toString(), it.annotations.toList()) }
