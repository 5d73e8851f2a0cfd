/*
 * Serializable enum naming where something appears: smart-mode popup, notification, or both.
 */
package fleet.plugins.smartMode.frontend.api

import kotlinx.serialization.Serializable

@Serializable
enum class Availability {
    SmartModePopup,
    Notification,
    Both,
}
