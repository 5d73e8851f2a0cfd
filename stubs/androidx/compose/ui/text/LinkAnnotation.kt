// Stand-in for the host UI toolkit's fork of compose: a link on a range of a text.
package androidx.compose.ui.text

sealed class LinkAnnotation {
  data class Url(val url: String) : LinkAnnotation() {
    /** How the link looks, and what runs when it is clicked (neither is part of what the link is). */
    var styles: TextLinkStyles? = null
      private set
    var linkInteractionListener: ((LinkAnnotation) -> Unit)? = null
      private set

    constructor(url: String, styles: TextLinkStyles?, linkInteractionListener: ((LinkAnnotation) -> Unit)?) : this(url) {
      this.styles = styles
      this.linkInteractionListener = linkInteractionListener
    }
  }

  /** A link that runs [linkInteractionListener] when clicked. */
  data class Clickable(val tag: String, val styles: Any? = null, val linkInteractionListener: ((LinkAnnotation) -> Unit)? = null) : LinkAnnotation()
}
