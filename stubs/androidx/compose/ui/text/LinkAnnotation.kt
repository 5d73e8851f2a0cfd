// Stand-in for the host UI toolkit's fork of compose: a link on a range of a text.
package androidx.compose.ui.text

sealed class LinkAnnotation {
  data class Url(val url: String) : LinkAnnotation()

  /** A link that runs [linkInteractionListener] when clicked. */
  data class Clickable(val tag: String, val styles: Any? = null, val linkInteractionListener: ((LinkAnnotation) -> Unit)? = null) : LinkAnnotation()
}
