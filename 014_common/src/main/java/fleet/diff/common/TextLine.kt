/*
 * Declares a line abstraction exposing its content as a String.
 */
package fleet.diff.common

interface TextLine {
  val text: String
}
