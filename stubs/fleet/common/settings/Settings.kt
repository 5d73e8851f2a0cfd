// Stand-in for the host's settings: reading a setting (a project's from its settings file, else its default until set) and setting it, per settings file.
package fleet.common.settings

import fleet.api.FileAddress
import fleet.api.HostId
import fleet.api.workspace.document.MediaType
import fleet.kernel.change
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject

private val values = ConcurrentHashMap<Pair<SettingsFileLocation, String>, Any?>()

/** The value set in [location], else for a project the value its `.fleet/settings.json` holds, else the key's default. */
fun <T> querySettingsInLocation(location: SettingsFileLocation, key: SettingsKey<T>): T =
  if (values.containsKey(location to key.key)) values[location to key.key] as T
  else (location as? SettingsFileLocation.Project)?.let { projectFileValue(it, key) } ?: key.defaultValue

private fun <T> projectFileValue(project: SettingsFileLocation.Project, key: SettingsKey<T>): T? = runCatching {
  val value = Json.parseToJsonElement(File(project.root.path.child(".fleet", "settings.json").joinToString()).readText()).jsonObject[key.key]
  value?.let { Json.decodeFromJsonElement(key.serializer, it) }
}.getOrNull()

/** The value for a file: set for its project, else for its host, else locally, else the default. */
fun <T> querySettings(settingsKey: SettingsKey<T>, fileAddress: FileAddress): T =
  listOf(SettingsFileLocation.Project(fileAddress), SettingsFileLocation.Host(fileAddress.hostId), SettingsFileLocation.Local)
    .firstOrNull { values.containsKey(it to settingsKey.key) }?.let { values[it to settingsKey.key] as T } ?: settingsKey.defaultValue

/** The same for a file that may have no address: without one, the local value or the default. */
@JvmName("querySettingsAtLocation")
fun <T> querySettings(key: SettingsKey<T>, location: FileAddress?): T =
  if (location != null) querySettings(key, location) else querySettingsInLocation(SettingsFileLocation.Local, key)

/** The same for a document of [mediaType]; the stand-in keeps no settings per media type. */
fun <T> querySettings(key: SettingsKey<T>, location: FileAddress?, mediaType: MediaType?): T = querySettings(key, location)

/** Each value set for [key], with the settings file it is set in: the local one first, then hosts', then projects'. */
fun <T> querySettingsHierarchyStructure(key: SettingsKey<T>): List<Pair<T, SettingsFileLocation>> =
  values.entries.filter { it.key.second == key.key }.map { it.value as T to it.key.first }
    .sortedBy { (_, location) -> when (location) { SettingsFileLocation.Local -> 0; is SettingsFileLocation.Host -> 1; is SettingsFileLocation.Project -> 2 } }

fun <T> queryHostSettings(host: HostId, key: SettingsKey<T>): T = querySettingsInLocation(SettingsFileLocation.Host(host), key)

/** Sets the value in [location]; reactive queries answer again. */
suspend fun <T> changeInLocation(location: SettingsFileLocation, key: SettingsKey<T>, value: T) {
  change { values[location to key.key] = value }
}

suspend fun <T> changeInLocation(key: SettingsKey<T>, location: SettingsFileLocation, value: T) = changeInLocation(location, key, value)

suspend fun <T> changeLocal(key: SettingsKey<T>, value: T) = changeInLocation(SettingsFileLocation.Local, key, value)
