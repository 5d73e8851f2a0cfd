/*
 * Collects backend settings keys, each built from a key string, a default value, a kotlinx
 * serializer, a false flag and the locations where it may be set. The first three keys are
 * host-only; the other five also accept project-level values.
 */
package fleet.plugins.intellij.common

import fleet.common.settings.SettingsKey
import fleet.common.settings.SettingsLocation
import fleet.util.enumSetOf
import kotlinx.serialization.builtins.serializer

object IntellijSettingKeys {
  /**
   * Defaults to false and is read only from HOST settings.
   */
  val backendFsdModeSettingKey = SettingsKey(
    "backend.fsdMode",
    false,
    Boolean.serializer(),
    false,
    locations = enumSetOf(SettingsLocation.HOST)
  )
  val backendNoDotIdeaSettingKey = SettingsKey(
    "backend.noDotIdea",
    true,
    Boolean.serializer(),
    false,
    locations = enumSetOf(SettingsLocation.HOST)
  )
  val backendEnabledSharedIndexes = SettingsKey(
    "backend.shared.indexes",
    true,
    Boolean.serializer(),
    false,
    locations = enumSetOf(SettingsLocation.HOST)
  )
  /**
   * Int-valued with a default of 0, and settable per project as well as per host.
   */
  val backendXmxMbSettingKey = SettingsKey(
    "backend.maxHeapSizeMb",
    0,
    Int.serializer(),
    false,
    locations = enumSetOf(SettingsLocation.PROJECT, SettingsLocation.HOST)
  )
  val backendEnableK2SettingKey = SettingsKey(
    "backend.enable.k2",
    false,
    Boolean.serializer(),
    false,
    locations = enumSetOf(SettingsLocation.PROJECT, SettingsLocation.HOST)
  )
  val backendConcurrentHighlightingSettingKey = SettingsKey(
    "backend.highlighting.concurrent",
    false,
    Boolean.serializer(),
    false,
    locations = enumSetOf(SettingsLocation.PROJECT, SettingsLocation.HOST)
  )
  /**
   * The default is 20 * 1024 = 20480. This is the second Int-valued key, after the heap size.
   */
  val backendMaxContentLoadSizeKey = SettingsKey(
    "backend.maxContentLoadSizeKb",
    20 * 1024, // 20MB
    Int.serializer(),
    false,
    locations = enumSetOf(SettingsLocation.PROJECT, SettingsLocation.HOST)
  )
  val backendIgnoreDisabledPluginsSettingKey = SettingsKey(
    "backend.ignore.disabled.plugins",
    false,
    Boolean.serializer(),
    false,
    locations = enumSetOf(SettingsLocation.PROJECT, SettingsLocation.HOST)
  )
}
