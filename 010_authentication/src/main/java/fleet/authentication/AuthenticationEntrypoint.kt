/*
 * Holds a lazily created logger and the action owner id for the settings popup.
 */
package fleet.authentication

import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers
import elnovia.model.ActionOwnerId

/**
 * The logger is created only on first access.
 */
private val logger: KLogger by lazy { KLoggers.logger(AuthenticationPlugin::class) }

val SettingsPopupActionOwnerId = ActionOwnerId("Settings Popup")
