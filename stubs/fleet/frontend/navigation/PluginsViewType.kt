// Stand-in for the host's navigation: the id of the plug-ins view type (the host's plug-in manager; no plug-in here contributes it).
package fleet.frontend.navigation

import fleet.navigation.common.api.ViewTypeId

val pluginsViewType: ViewTypeId<PluginsViewLocation> = ViewTypeId("plugins")
