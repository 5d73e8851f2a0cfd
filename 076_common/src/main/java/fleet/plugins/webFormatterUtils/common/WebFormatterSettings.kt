/*
 * Groups a serializable ToolMode enum with three states: Disabled, Auto and Enabled.
 */
package fleet.plugins.webFormatterUtils.common

import kotlinx.serialization.Serializable

object WebFormatterSettings {
  @Serializable
  enum class ToolMode {
    Disabled,
    Auto,
    Enabled
  }
}
