// Stands in for the host platform's icon as sent over its protocol: the icon of a media type or a colour swatch.
package fleet.api.codeinsight

import kotlinx.serialization.Serializable

@Serializable
sealed interface ProtocolIcon {
  @Serializable
  data class MediaType(val mediaType: fleet.api.workspace.document.MediaType) : ProtocolIcon

  @Serializable
  data class Color(val hex: String) : ProtocolIcon
}
