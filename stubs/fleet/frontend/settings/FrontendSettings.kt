// Stand-in for the host's frontend settings: the value of a setting as this frontend sees it, the local settings file's.
package fleet.frontend.settings

import fleet.common.settings.SettingsFileLocation
import fleet.common.settings.SettingsKey
import fleet.common.settings.querySettingsInLocation

fun <T> queryFrontendSettings(key: SettingsKey<T>): T = querySettingsInLocation(SettingsFileLocation.Local, key)

@JvmName("queryFrontendSettingsOf")
fun <T> SettingsKey<T>.queryFrontendSettings(): T = queryFrontendSettings(this)
