// Stand-in for the host's frontend settings: contributing settings (kind "settings"); the registry keeps each block's registrar.
package fleet.frontend.settings

import fleet.kernel.plugins.ContributionRegistry
import fleet.kernel.plugins.ContributionScope

fun ContributionScope.settings(block: SettingsRegistrar.() -> Unit) {
  val registrar = SettingsRegistrar().apply(block)
  contribute("settings", registrar.keys.joinToString { it.key }.ifEmpty { "settings" }, registrar)
}

/** Every registrar that plug-ins contributed. */
fun registeredSettings(): List<SettingsRegistrar> = ContributionRegistry.all("settings").mapNotNull { it.value as? SettingsRegistrar }
