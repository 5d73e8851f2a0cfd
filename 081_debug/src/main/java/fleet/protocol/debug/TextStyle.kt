package fleet.protocol.debug

import kotlinx.serialization.Serializable

/**
 * The font style of a custom text fragment; Default keeps the plain style.
 */
@Serializable
enum class TextStyle {
  Default,
}
