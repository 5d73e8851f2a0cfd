// Stand-in for the host UI toolkit's fork of compose: a text; the styles of its ranges are not drawn.
package androidx.compose.ui.text

/** [annotations] are the styles and links of ranges of [text]. */
class AnnotatedString(val text: String, val annotations: List<Pair<IntRange, Any>> = emptyList()) {
  override fun toString(): String = text

  /** Collects the pieces of a text; their styles and links are kept apart from the text and not drawn. */
  open class Builder {
    private val text = StringBuilder()
    val annotations: MutableList<Pair<IntRange, Any>> = mutableListOf()

    open val length: Int get() = text.length

    open fun append(piece: String) {
      text.append(piece)
    }

    /** Appends [piece], marked with [annotation]. */
    open fun append(piece: String, annotation: Any) {
      annotations.add(text.length until text.length + piece.length to annotation)
      text.append(piece)
    }

    fun toAnnotatedString(): AnnotatedString = AnnotatedString(text.toString(), annotations.toList())
  }
}
