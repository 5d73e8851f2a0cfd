// Stand-in for the host's settings: contributing the settings changer (kind "settingsChanger").
package fleet.common.settings

import fleet.kernel.plugins.ContributionScope

fun ContributionScope.settingsChanger(changer: SettingsChanger) = contribute("settingsChanger", changer::class.simpleName ?: "changer", changer)
