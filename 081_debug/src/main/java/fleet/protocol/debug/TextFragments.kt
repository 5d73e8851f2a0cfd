/*
 * Wraps an ordered list of TextFragment values as one kotlinx-serializable object.
 */
package fleet.protocol.debug

import kotlinx.serialization.Serializable

@Serializable
data class TextFragments(
  val fragments: List<TextFragment>
)
