package fleet.common.code.formatter

import fleet.common.code.formatter.schema.GlobSetting
import fleet.common.fs.ConfiguratorId
import fleet.common.settings.SettingsKey
import fleet.common.settings.SettingsLocation
import fleet.toolchain.protocol.ToolchainDescription.ToolchainPropertiesDomain
import fleet.toolchain.protocol.ToolchainKey
import fleet.toolchain.protocol.ToolchainKind
import fleet.util.EnumSet
import fleet.util.openmap.SerializableKey

import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer

/**
 * Only the constructor properties are serialized and compared by equals; the lazily built keys
 * below are not, and are rebuilt on first access after deserialization.
 */
@Serializable
data class ExternalReformatTool(
  /**
   * Tool name that will be displayed in settings
   */
  val toolName: String,
  /**
   * Priority of the tool
   */
  val priority: Int,
  /**
   * ToolchainKind of the tool
   */
  val toolchainKind: ToolchainKind,
  /**
   * Key name of settings value for globs supported by tool
   */
  val globSettingsKeyName: String,
  /**
   * Default value of glob
   */
  val globDefaultValue: String,
  /**
   * Key name of settings value for mode of tool
   */
  val modeSettingsKeyName: String,
  /**
   * Configurator for server to run on tool update
   */
  val configurator: ConfiguratorId,
  /**
   * Key of the toolchain of the tool
   */
  val toolchainKey: ToolchainKey,
  /**
   * Key name for SettingsKey storing list of user-defined paths to tool executable
   */
  val toolSettingsListKeyName: String,
  /**
   * Reference name for properties
   */
  val referenceName: String,
  /**
   * Name of the package of the tool, if any
   */
  val packageName: String?,
) {
  /**
   * Project-level settings key that stores mode of tool, Auto by default
   */
  val modeSettingsKey: SettingsKey<ExternalReformatToolMode> by lazy {
    // Auto applies whenever the project has no stored mode.
    SettingsKey<ExternalReformatToolMode>(
      name = modeSettingsKeyName,
      default = ExternalReformatToolMode.Auto,
      serializer = ExternalReformatToolMode.serializer(),
      locations = EnumSet.of(SettingsLocation.PROJECT)
    )
  }

  /**
   * Reference name for properties domain
   */
  val referenceNameKey: SerializableKey<String, ToolchainPropertiesDomain> by lazy {
    // Keyed by referenceName, so tools sharing a referenceName share this key's name.
    SerializableKey(
      name = referenceName,
      serializer = String.serializer(),
    )
  }

  /**
   * Project-level settings key that stores the glob of files handled by the tool
   */
  val globSettingsKey: SettingsKey<String> by lazy {
    // globDefaultValue feeds both the default and the GlobSetting plugin, so both always see the
    // same default glob.
    SettingsKey<String>(
      name = globSettingsKeyName,
      default = globDefaultValue,
      serializer = String.serializer(),
      locations = EnumSet.of(SettingsLocation.PROJECT),
      serializerPlugin = GlobSetting(globDefaultValue),
    )
  }

  /**
   * Host-level list of external formatter tool locations set by user.
   */
  val toolSettingsListKey: SettingsKey<List<ExternalReformatToolLocation>> by lazy {
    // Stored at HOST level, unlike mode and glob, so executable paths belong to the machine rather
    // than the project; empty until the user adds one.
    SettingsKey<List<ExternalReformatToolLocation>>(
      name = toolSettingsListKeyName,
      default = emptyList(),
      serializer = ListSerializer(ExternalReformatToolLocation.serializer()),
      locations = EnumSet.of(SettingsLocation.HOST),
    )
  }
}
