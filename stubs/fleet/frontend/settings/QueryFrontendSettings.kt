// Stand-in for the host's frontend settings: where the settings of the workspace's host are kept.
package fleet.frontend.settings

import fleet.common.currentWorkspace
import fleet.common.settings.SettingsFileLocation
import fleet.frontend.localHostId

object QueryFrontendSettings {
  fun hostSettingsFileLocation(): SettingsFileLocation = SettingsFileLocation.Host(currentWorkspace()?.workspaceHostId ?: localHostId)
}
