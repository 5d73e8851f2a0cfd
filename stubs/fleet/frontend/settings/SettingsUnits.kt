// Stand-in for the host's frontend settings: the unit a setting's number is in (shown after its field).
package fleet.frontend.settings

data class SettingsUnits(val presentableName: String)
