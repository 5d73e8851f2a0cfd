// Stand-in for the host UI toolkit's components: a text (recorded with its content, not drawn).
package fleet.compose.theme.components

import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import elnovia.ElnoviaContext
import fleet.compose.theme.ThemeKey
import fleet.compose.theme.text.NoriaParagraphStyle
import fleet.compose.theme.text.TextSpec

fun ElnoviaContext.UiText(
  text: String,
  modifier: Modifier = Modifier,
  color: Color? = null,
  style: ThemeKey<TextSpec>? = null,
  trim: Trim? = null,
) = layout("Text", text)

fun ElnoviaContext.UiText(
  text: AnnotatedString,
  modifier: Modifier = Modifier,
  style: ThemeKey<TextSpec>? = null,
  trim: Trim? = null,
) = layout("Text", text.text)

/** The same, cut to the lines of [paragraphStyle]. */
fun ElnoviaContext.UiText(
  text: String,
  modifier: Modifier = Modifier,
  color: Color? = null,
  style: ThemeKey<TextSpec>? = null,
  paragraphStyle: NoriaParagraphStyle,
) = layout("Text", text)

fun ElnoviaContext.UiText(
  annotatedString: AnnotatedString,
  textStyleKey: ThemeKey<TextSpec>? = null,
  modifier: Modifier = Modifier,
  paragraphStyle: NoriaParagraphStyle? = null,
) = layout("Text", annotatedString.text)

/** The same, with a line along the text. */
fun ElnoviaContext.UiText(
  text: String,
  modifier: Modifier = Modifier,
  color: Color? = null,
  style: ThemeKey<TextSpec>? = null,
  decoration: fleet.compose.foundation.text.NoriaTextDecoration,
) = layout("Text", text)

/** The same, set with [fontFeatures]. */
fun ElnoviaContext.UiText(
  text: String,
  color: Color?,
  style: ThemeKey<TextSpec>?,
  fontFeatures: fleet.compose.foundation.text.FontFeatures,
) = layout("Text", text)

fun ElnoviaContext.UiText(text: String, color: Color?, style: ThemeKey<TextSpec>?) = layout("Text", text)

@JvmName("UiTextStyled")
fun ElnoviaContext.UiText(text: AnnotatedString, textStyle: ThemeKey<TextSpec>?, paragraphStyle: NoriaParagraphStyle?) = layout("Text", text.text)

@JvmName("UiTextStyledModifier")
fun ElnoviaContext.UiText(text: AnnotatedString, textStyle: ThemeKey<TextSpec>?, modifier: Modifier) = layout("Text", text.text)

@JvmName("UiTextStyledParagraph")
fun ElnoviaContext.UiText(text: AnnotatedString, style: ThemeKey<TextSpec>?, paragraphStyle: NoriaParagraphStyle, modifier: Modifier = Modifier) = layout("Text", text.text)

/** The same, in lines as [multiline] sets them. */
fun ElnoviaContext.UiText(text: String, multiline: NoriaParagraphStyle) = layout("Text", text)

/** A text in [color]. */
fun ElnoviaContext.UiText(text: String, color: Color) = layout("Text", text)

/** A text in [textStyle] and [color]. */
fun ElnoviaContext.UiText(text: String, textStyle: ThemeKey<TextSpec>?, color: Color?) = layout("Text", text)

/** A text set in [textSpec]. */
fun ElnoviaContext.UiText(text: AnnotatedString, textSpec: TextSpec, paragraphStyle: NoriaParagraphStyle? = null) = layout("Text", text.text)

/** The same for a plain text. */
fun ElnoviaContext.UiText(text: String, textSpec: TextSpec, paragraphStyle: NoriaParagraphStyle? = null) = layout("Text", text)

/** A text with [inlineContents] laid into it where their placeholders stand. */
@JvmName("UiTextInline")
fun ElnoviaContext.UiText(
  text: AnnotatedString,
  textStyle: ThemeKey<TextSpec>? = null,
  paragraphStyle: NoriaParagraphStyle? = null,
  inlineContents: Map<String, androidx.compose.foundation.text.InlineTextContent>,
) = layout("Text", text.text) { inlineContents.values.forEach { it.children(this, "") } }

/** The same, the style named [style]. */
@JvmName("UiTextInlineStyled")
fun ElnoviaContext.UiText(
  text: AnnotatedString,
  style: ThemeKey<TextSpec>? = null,
  inlineContent: Map<String, androidx.compose.foundation.text.InlineTextContent>,
  paragraphStyle: NoriaParagraphStyle? = null,
) = UiText(text, style, paragraphStyle, inlineContents = inlineContent)

/** A text in the style of [key]. */
@JvmName("UiTextKeyed")
fun ElnoviaContext.UiText(text: AnnotatedString, paragraphStyle: NoriaParagraphStyle?, key: ThemeKey<TextSpec>?) = layout("Text", text.text)

/** A text in [style] and [color]. */
@JvmName("UiTextColored")
fun ElnoviaContext.UiText(text: AnnotatedString, style: ThemeKey<TextSpec>?, color: Color?, paragraphStyle: NoriaParagraphStyle?) = layout("Text", text.text)

/** A text that runs [onClick] when clicked. */
fun ElnoviaContext.UiText(text: String, style: ThemeKey<TextSpec>?, onClick: () -> Unit) = layout("Text", text, onClick)

/** A text in [textStyle]. */
@JvmName("UiTextOfStyle")
fun ElnoviaContext.UiText(text: String, textStyle: ThemeKey<TextSpec>?) = layout("Text", text)

/** A text in the style of [styleKey], in lines as [paragraphStyle] sets them. */
@JvmName("UiTextStyleKeyed")
fun ElnoviaContext.UiText(text: AnnotatedString, styleKey: ThemeKey<TextSpec>?, paragraphStyle: NoriaParagraphStyle?, modifier: Modifier = Modifier) = layout("Text", text.text)

/** A text in [color], in lines as the paragraph [style] sets them. */
@JvmName("UiTextParagraphStyled")
fun ElnoviaContext.UiText(text: String, color: Color?, modifier: Modifier = Modifier, style: NoriaParagraphStyle) = layout("Text", text)

/** A text in [textStyle] (and [color]), in lines as [paragraphStyle] sets them. */
@JvmName("UiTextStyledLines")
fun ElnoviaContext.UiText(text: String, color: Color? = null, textStyle: ThemeKey<TextSpec>?, paragraphStyle: NoriaParagraphStyle) = layout("Text", text)

/** A text in [color], with a [modifier]. */
@JvmName("UiTextColoredModifier")
fun ElnoviaContext.UiText(text: String, color: Color?, modifier: Modifier) = layout("Text", text)

/** A text built of styled parts ([string]), in [color] and [textStyle], in lines as [paragraphStyle] sets them. */
@JvmName("UiTextString")
fun ElnoviaContext.UiText(
  paragraphStyle: NoriaParagraphStyle?,
  string: AnnotatedString,
  color: Color? = null,
  textStyle: ThemeKey<TextSpec>? = null,
  modifier: Modifier = Modifier,
) = layout("Text", string.text)

/** The same with [modifier]. */
@JvmName("UiTextInlineStyledModifier")
fun ElnoviaContext.UiText(
  text: AnnotatedString,
  style: ThemeKey<TextSpec>?,
  paragraphStyle: NoriaParagraphStyle?,
  modifier: Modifier,
  inlineContent: Map<String, androidx.compose.foundation.text.InlineTextContent>,
) = UiText(text, style, paragraphStyle, inlineContents = inlineContent)

/** A text in lines as [style] sets them. */
@JvmName("UiTextParagraphStyled")
fun ElnoviaContext.UiText(text: String, style: NoriaParagraphStyle, modifier: Modifier) = layout("Text", text)

/** A text in [color], in the style of [styleKey]. */
@JvmName("UiTextStyleKeyed")
fun ElnoviaContext.UiText(text: String, color: Color, styleKey: ThemeKey<TextSpec>) = layout("Text", text)

/** A plain text ([string]) in lines as [paragraphStyle] sets them. */
@JvmName("UiTextPlainString")
fun ElnoviaContext.UiText(string: String, paragraphStyle: NoriaParagraphStyle?) = layout("Text", string)
