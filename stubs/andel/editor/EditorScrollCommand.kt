// Stand-in for the host editor: a request to scroll an editor so that a range of its text shows.
package andel.editor

data class EditorScrollCommand(
  val targetStartOffset: Long,
  val targetEndOffset: Long,
  val leftAnchor: EditorScrollKind,
  val rightAnchor: EditorScrollKind,
  val scrollWithAnimation: Boolean,
  /** Tells two requests for the same range apart, so that each scrolls. */
  val id: Long,
)
