// Stand-in for the host editor (andel.editor): how a range is brought into view (with the least scrolling, centred ...).
package andel.editor

enum class EditorScrollKind {
  Smallest, Center, Top, Bottom;

  /** Scrolls so that [linesBefore] lines stay above the target and [linesAfter] below it. */
  data class Padded(val linesBefore: Int, val linesAfter: Int)
}
