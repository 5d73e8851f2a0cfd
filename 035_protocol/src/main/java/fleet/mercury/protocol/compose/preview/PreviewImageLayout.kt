/*
 * Serializable ordered list of preview image names.
 */
package fleet.mercury.protocol.compose.preview

import kotlinx.serialization.Serializable

@Serializable
data class PreviewImageLayout(
  val imageNames: List<String>,
) {
  companion object {
    /**
     * Shared layout with no image names.
     */
    val EMPTY: PreviewImageLayout = PreviewImageLayout(emptyList())
  }
}
