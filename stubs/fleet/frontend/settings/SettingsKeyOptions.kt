// Stand-in for the host's frontend settings: how the settings screen shows one key, as registered with it.
package fleet.frontend.settings

data class SettingsKeyOptions(
  val group: SettingsGroup = SettingsGroups.others,
  val presentableName: String? = null,
  val priority: Int = 0,
  val aliases: List<String> = emptyList(),
  val isHiddenFromUi: Boolean = false,
  val units: SettingsUnits? = null,
  val renderer: CustomSettingsKeyView? = null,
  val suffixRender: SettingsControlSuffixView? = null,
  val dependency: SettingsDependency<*>? = null,
  val optionNames: ((fleet.common.settings.SettingsFileLocation) -> Map<Any?, String>)? = null,
)
