/*
 * Holds one experimental Boolean settings key that defaults to off and is set only at the host
 * level.
 */
package fleet.rust.common

import fleet.common.settings.SettingsKey
import fleet.common.settings.SettingsLocation
import fleet.util.enumSetOf
import kotlinx.serialization.builtins.serializer

object RustPluginExperimentalSettings {
  /**
   * The default is the first false; the second positional false is a separate constructor
   * argument, and SettingsLocation.HOST is the only location allowed.
   */
  val linearizeWritesAndHighlighting: SettingsKey<Boolean> = SettingsKey<Boolean>("rust.experimental.linearizeWritesAndHighlighting",
                                                                                 false,
                                                                                 serializer = Boolean.serializer(),
                                                                                 false,
                                                                                 locations = enumSetOf(SettingsLocation.HOST))
}
