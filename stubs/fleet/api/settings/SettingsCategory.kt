// Stands in for the host platform's category (page) of the settings, by its id.
package fleet.api.settings

import kotlinx.serialization.Serializable

@Serializable
data class SettingsCategory(val id: String)
