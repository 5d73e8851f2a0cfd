// Stand-in for the host's icons: the icon key of an icon sent over the protocol (a media type's file icon; a colour swatch has none).
package fleet.frontend.icons

import fleet.api.codeinsight.ProtocolIcon
import fleet.compose.theme.ThemeKey

fun ProtocolIcon.icon(): ThemeKey<String>? = when (this) {
  is ProtocolIcon.MediaType -> IconKeys.FileTypes.text
  is ProtocolIcon.Color -> null
}
