/*
 * Declares the settings keys for the JPS build, each with a default and a serializer. Additional
 * VM options and the build log path can be read from project or host settings. The JUnit default
 * VM options can be read from project settings only.
 */
package fleet.java.common

import fleet.common.settings.SettingsKey
import fleet.common.settings.SettingsLocation
import fleet.util.enumSetOf
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer

const val INTELLIJ_JUNIT_DEFAULT_VM_OPTIONS_KEY: String = "intellij.junit.default.vm.options"

object JpsSettings {
  /**
   * The default is an empty list, so no extra options are added unless one is configured.
   */
  val additionalVmOptionsSettingKey: SettingsKey<List<String>> = SettingsKey<List<String>>(
    key = "jps.build.additionalVmOptions",
    defaultValue = emptyList(),
    serializer = ListSerializer(String.serializer()),
    false,
    locations = enumSetOf(SettingsLocation.PROJECT, SettingsLocation.HOST)
  )

  val buildLogPathSettingKey: SettingsKey<String> = SettingsKey(
    key = "jps.build.logPath",
    defaultValue = "",
    serializer = String.serializer(),
    false,
    locations = enumSetOf(SettingsLocation.PROJECT, SettingsLocation.HOST)
  )

  /**
   * Reuses the public constant as its key, so other code can refer to the same setting by that
   * string.
   */
  val junitDefaultVmOptionsSettingKey = SettingsKey<String>(
    key = INTELLIJ_JUNIT_DEFAULT_VM_OPTIONS_KEY,
    defaultValue = "",
    serializer = String.serializer(),
    false,
    locations = enumSetOf(SettingsLocation.PROJECT)
  )
}
