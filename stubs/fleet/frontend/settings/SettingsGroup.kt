// Stand-in for the host's frontend settings: a group the settings screen shows settings under, top-level or within one.
package fleet.frontend.settings

import kotlinx.serialization.Serializable

@Serializable
sealed class SettingsGroup {
  abstract val name: String
  abstract val presentableName: String

  @Serializable
  data class TopLevelGroup(override val name: String, override val presentableName: String) : SettingsGroup()

  @Serializable
  data class Subgroup(val parentGroup: TopLevelGroup, override val name: String, override val presentableName: String) : SettingsGroup()

  /** Settings that the screen does not show. */
  @Serializable
  data object Hidden : SettingsGroup() {
    override val name: String get() = "hidden"
    override val presentableName: String get() = "Hidden"
  }
}
