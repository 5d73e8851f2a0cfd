/*
 * Serializable state holding string-keyed preview images, or marking that none exist yet.
 */
package fleet.mercury.protocol.compose.preview

import kotlinx.serialization.Serializable

@Serializable
internal sealed class PreviewImageCollection {
  @Serializable
  data class Ready(val images: Map<String, PreviewImage>) : PreviewImageCollection()

  /**
   * Distinct from Ready with an empty map.
   */
  @Serializable
  data object Uninitialized : PreviewImageCollection()
}
