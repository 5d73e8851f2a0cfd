// Stand-in for the host's navigation: the id of the settings view type.
package fleet.frontend.navigation

import fleet.navigation.common.api.ViewTypeId

val settingsViewType: ViewTypeId<SettingsNavigationTarget> = ViewTypeId("settings")
