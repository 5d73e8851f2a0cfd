// Stand-in for the host's frontend settings: the groups the settings screen shows, in its order.
package fleet.frontend.settings

object SettingsGroups {
  val general = SettingsGroup.TopLevelGroup("general", "General")
  val loginAndRegion = SettingsGroup.TopLevelGroup("loginAndRegion", "Login and Region")
  val TOOLCHAINS = SettingsGroup.TopLevelGroup("toolchains", "Toolchains")
  val SOLUTION_PROPERTIES = SettingsGroup.TopLevelGroup("solutionProperties", "Solution Properties")
  val Script = SettingsGroup.TopLevelGroup("script", "Script")
  val others = SettingsGroup.TopLevelGroup("others", "Other")
  val toolsOnReformat = SettingsGroup.TopLevelGroup("toolsOnReformat", "Tools on Reformat")
  val editorCode = SettingsGroup.TopLevelGroup("editorCode", "Editor: Code")

  /** Every group but [others], in the order shown. */
  val withoutOthersOrdered: List<SettingsGroup> = listOf(general, loginAndRegion, toolsOnReformat, TOOLCHAINS, SOLUTION_PROPERTIES, Script)

  val all: List<SettingsGroup> = withoutOthersOrdered + others
}
