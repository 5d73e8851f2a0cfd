/*
 * Records a full and a trimmed length for one piece of content.
 */
package fleet.ai.common

data class PromptTrimmingInformation(
  val fullLength: Int,
  val trimmedLength: Int,
) {
  /**
   * True whenever the lengths differ in either direction, e.g. full 120 and trimmed 80.
   */
  val isTrimmed: Boolean
    get() = fullLength != trimmedLength
}
