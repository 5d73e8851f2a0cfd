// Stand-in for the host UI toolkit's fork of compose: text appended as a link.
package androidx.compose.ui.text

/** Runs [block], whose appends make the text of [link]; the text is marked with the link. */
fun <R> AnnotatedString.Builder.withLink(link: LinkAnnotation, block: AnnotatedString.Builder.() -> R): R {
  val start = length
  val result = block()
  if (length > start) addAnnotation(link, start until length)
  return result
}
