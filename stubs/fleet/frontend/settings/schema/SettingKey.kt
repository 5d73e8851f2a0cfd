// Stand-in for the host's settings schema: the parameter of a config value that names a setting key.
package fleet.frontend.settings.schema

data class SettingKey(private val key: String) {
  fun key(): String = key
}
