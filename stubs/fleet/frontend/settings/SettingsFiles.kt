// Stand-in for the host's frontend settings: where the settings file of each location is (`.fleet/settings.json`), and the frontend's own.
package fleet.frontend.settings

import fleet.api.FileAddress
import fleet.api.ProtocolPath
import fleet.common.settings.SettingsFileLocation
import fleet.common.settings.getOrCreateSettingsFile
import fleet.common.topology.Filesystem
import fleet.frontend.localHostId

private fun homeSettings(host: fleet.api.HostId): FileAddress {
  val home = Filesystem.lookup(host)?.userHome?.path ?: ProtocolPath.of(System.getProperty("user.home"), fleet.api.Os.local())
  return FileAddress(host, home.child(".fleet", "settings.json"))
}

fun SettingsFileLocation.fileAddress(): FileAddress = when (this) {
  SettingsFileLocation.Local -> homeSettings(localHostId)
  is SettingsFileLocation.Project -> root.copy(path = root.path.child(".fleet", "settings.json"))
  is SettingsFileLocation.Host -> homeSettings(hostId)
}

/** The frontend's own settings file, made if missing. */
suspend fun getOrCreateFrontendSettingsFile(): FileAddress = getOrCreateSettingsFile(SettingsFileLocation.Local.fileAddress())
