// Stand-in for the host's frontend settings: how a dependent setting's control lines up under the one it depends on.
package fleet.frontend.settings

enum class SettingsDependencyAlignment { FROM_CHECKBOX_TO_TEXT_INPUT, FROM_CHECKBOX_TO_DROPDOWN, NO_ALIGNMENT }
