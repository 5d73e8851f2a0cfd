/*
 * Defines clangd settings keys, each with a string name, a default value, a serializer and a
 * storage location. Most are Boolean flags, and two hold string lists. Seven of them are gathered
 * into one list at the end.
 */
package fleet.cpp.common

import fleet.common.settings.SettingsKey
import fleet.common.settings.SettingsLocation
import fleet.util.enumSetOf
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer

object FleetClangdSettingsKeys {
  /**
   * The keys from here through useOnlyUserDefinedCDBs are stored at the host location. This one
   * defaults to true.
   */
  val useJbClangdSettingsKey = SettingsKey<Boolean>("lsp.use.jbclangd", true, Boolean.serializer(), false, locations = enumSetOf(SettingsLocation.HOST))
  val useJbFleetModeKey = SettingsKey<Boolean>("lsp.usr.jbclangd.fleetModeOn", true, Boolean.serializer(), false, locations = enumSetOf(SettingsLocation.HOST))
  val enableHiddenClangdTweaks = SettingsKey<Boolean>("lsp.clangd.hidden.tweaks", false, Boolean.serializer(), false, locations = enumSetOf(SettingsLocation.HOST))
  /**
   * Serialized as a list of strings. The default is an empty list, so no custom arguments exist
   * until the user sets some.
   */
  val customClangdArguments = SettingsKey<List<String>>(
    "lsp.clangd.arguments",
    emptyList(),
    ListSerializer(String.serializer()),
    false,
    locations = enumSetOf(SettingsLocation.HOST)
  )
  val useMultipleCDBs = SettingsKey<Boolean>("lsp.use.multiple.cdbs", true, Boolean.serializer(), false, locations = enumSetOf(SettingsLocation.HOST))
  val useOnlyUserDefinedCDBs = SettingsKey<Boolean>("lsp.use.only.user.defined.cdbs", false, Boolean.serializer(), false, locations = enumSetOf(SettingsLocation.HOST))

  /**
   * This key and the next two are stored at the project location instead of the host location.
   */
  val useJbClangdIndexer = SettingsKey<Boolean>("lsp.use.clangd.indexer", true, Boolean.serializer(), false, locations = enumSetOf(SettingsLocation.PROJECT))
  val useClangdDynamicIndex = SettingsKey<Boolean>("lsp.use.clangd.dynamic.index", true, Boolean.serializer(), false, locations = enumSetOf(SettingsLocation.PROJECT))
  val compilationDatabases = SettingsKey<List<String>>("lsp.clangd.compilation.databases", emptyList(), ListSerializer(String.serializer()), false, locations = enumSetOf(SettingsLocation.PROJECT))

  /**
   * Holds seven of the nine keys, leaving out useJbClangdSettingsKey and useJbFleetModeKey. The
   * element type SettingsKey<out Any> lets Boolean and List<String> keys share one list.
   */
  val clangdUISettings: List<SettingsKey<out Any>> = listOf(
    useJbClangdIndexer,
    useClangdDynamicIndex,
    useMultipleCDBs,
    useOnlyUserDefinedCDBs,
    enableHiddenClangdTweaks,
    customClangdArguments,
    compilationDatabases,
  )
}
