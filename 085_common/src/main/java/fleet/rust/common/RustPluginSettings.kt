/*
 * Declares two settings keys under the rust-analyzer.server prefix: a path string and a
 * string-to-string map.
 */
package fleet.rust.common

import fleet.common.settings.SettingsKey
import fleet.common.settings.SettingsLocation
import fleet.protocol.run.RunAbsoluteExecutablePathKind
import fleet.util.enumSetOf
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.serializer

object RustPluginSettings {
  /**
   * Can be set in project or host settings and is tagged with RunAbsoluteExecutablePathKind as its
   * value kind; the default is an empty string.
   */
  val rustServerPath: SettingsKey<String> = SettingsKey<String>(key = "rust-analyzer.server.path",
                                                               default = "",
                                                               serializer = String.serializer(),
                                                               false,
                                                               locations = enumSetOf(SettingsLocation.PROJECT, SettingsLocation.HOST),
                                                               kind = RunAbsoluteExecutablePathKind)

  /**
   * Defaults to an empty map and takes the shared defaultSettingsLocations instead of an explicit
   * set; keys and values are both serialized as strings.
   */
  val rustServerExtraEnv: SettingsKey<Map<String, String>> =
    SettingsKey<Map<String, String>>(key = "rust-analyzer.server.extraEnv",
                                     default = emptyMap<String, String>(),
                                     serializer = MapSerializer<String, String>(String.serializer(), String.serializer()),
                                     false,
                                     locations = defaultSettingsLocations)
}
