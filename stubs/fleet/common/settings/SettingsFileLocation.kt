// Stand-in for the host's settings: one settings file, the local one or that of a project or a host.
package fleet.common.settings

import fleet.api.FileAddress
import fleet.api.HostId

sealed class SettingsFileLocation {
  object Local : SettingsFileLocation()
  data class Project(val root: FileAddress) : SettingsFileLocation() {
    /** The project's folder, where its settings file lies. */
    val file: FileAddress get() = root
  }
  data class Host(val hostId: HostId) : SettingsFileLocation()
}
