package fleet.protocol.debug

import kotlinx.serialization.Serializable

/**
 * The colour of a custom text fragment; Default keeps the theme's text colour.
 */
@Serializable
enum class TextColor {
  Default,
}
