// Stand-in for the host's settings: what writes a setting's value into a settings file.
package fleet.common.settings

import fleet.api.FileAddress
import fleet.api.HostId
import fleet.common.document.DocumentEntity

interface SettingsChanger {
  /** Where the value of [settingsKey] starts in the settings file of [location], written as [defaultValue] if missing. */
  suspend fun <T> findOrInitializeInLocation(location: SettingsFileLocation, settingsKey: SettingsKey<T>, defaultValue: T = settingsKey.defaultValue): Long?

  suspend fun <T> findOrInitializeInDocument(documentEntity: DocumentEntity, settingsKey: SettingsKey<T>, defaultValue: T = settingsKey.defaultValue): Long?

  suspend fun <T> changeLocal(key: SettingsKey<T>, newValue: T)

  suspend fun <T> changeProject(targetSubtreeRoot: FileAddress, key: SettingsKey<T>, newValue: T)

  suspend fun <T> changeHost(hostId: HostId, key: SettingsKey<T>, newValue: T)

  suspend fun <T> changeInLocation(location: SettingsFileLocation, key: SettingsKey<T>, newValue: T)
}
