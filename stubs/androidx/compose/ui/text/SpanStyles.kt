// Stand-in for the host UI toolkit's fork of compose: text appended in a style.
package androidx.compose.ui.text

/** Runs [block], whose appends are marked with [style]. */
fun <R> AnnotatedString.Builder.withStyle(style: SpanStyle, block: AnnotatedString.Builder.() -> R): R {
  val start = length
  val result = block()
  if (length > start) annotations.add(start until length to style)
  return result
}
