/*
 * Declares a source that exposes an ordered list of TextLine values.
 */
package fleet.diff.common

interface TextLinesProvider {
  val lines: List<TextLine>
}
