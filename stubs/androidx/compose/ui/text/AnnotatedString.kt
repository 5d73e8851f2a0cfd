// Stand-in for the host UI toolkit's fork of compose: a text; the styles of its ranges are not drawn.
package androidx.compose.ui.text

/** [annotations] are the styles and links of ranges of [text]. */
class AnnotatedString(val text: String, val annotations: List<Pair<IntRange, Any>> = emptyList()) {
  override fun toString(): String = text

  /** Collects the pieces of a text; their styles and links are kept apart from the text and not drawn. */
  open class Builder {
    private val buffer = StringBuilder()
    val annotations: MutableList<Pair<IntRange, Any>> = mutableListOf()

    open val length: Int get() = buffer.length

    open fun append(piece: String) {
      buffer.append(piece)
    }

    /** Appends [piece], marked with [annotation]. */
    open fun append(piece: String, annotation: Any) {
      annotations.add(buffer.length until buffer.length + piece.length to annotation)
      buffer.append(piece)
    }

    /** Marks [range] of the text with [annotation]. */
    open fun addAnnotation(annotation: Any, range: IntRange) {
      annotations.add(range to annotation)
    }

    fun toAnnotatedString(): AnnotatedString = AnnotatedString(buffer.toString(), annotations.toList())
  }
}
