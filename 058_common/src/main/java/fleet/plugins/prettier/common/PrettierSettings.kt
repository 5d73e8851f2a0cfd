/*
 * Declares Prettier's project-scoped settings: its tool mode (Disabled by default), a glob
 * selecting the files it applies to, and a path to a specific binary. The glob and path keys carry
 * marker schema kinds, and matching validators are built from the same default values.
 */
package fleet.plugins.prettier.common

import fleet.common.settings.SettingsKey
import fleet.common.settings.SettingsLocation
import fleet.plugins.webFormatterUtils.common.GlobSchemaValidator
import fleet.plugins.webFormatterUtils.common.SpecificPathSchemaValidator
import fleet.plugins.webFormatterUtils.common.WebFormatterSettings
import fleet.schema.common.api.ConfigSchemaValidator
import fleet.schema.protocol.ConfigSchemaKind
import fleet.util.EnumSet
import kotlinx.serialization.builtins.serializer

object PrettierSettings {
  object GlobSchemaKeyKind : ConfigSchemaKind
  object SpecificPathSchemaKeyKind : ConfigSchemaKind

  val modeSetting: SettingsKey<WebFormatterSettings.ToolMode> = SettingsKey(
    key = "prettier.mode",
    default = WebFormatterSettings.ToolMode.Disabled,
    serializer = WebFormatterSettings.ToolMode.Companion.serializer(),
    false,
    locations = EnumSet.of(SettingsLocation.PROJECT),
  )

  /**
   * The brace alternatives cover js, ts, jsx and tsx files both in nested folders and at the root.
   */
  private const val DEFAULT_GLOB_VALUE = "{**/*,*}.{js,ts,jsx,tsx}"

  val globSchemaValidator: ConfigSchemaValidator<String> = GlobSchemaValidator(DEFAULT_GLOB_VALUE)
  val specificPathSchemaValidator: ConfigSchemaValidator<String> = SpecificPathSchemaValidator("")

  val globSetting: SettingsKey<String> = SettingsKey(
    key = "prettier.applicableFilesGlob",
    default = DEFAULT_GLOB_VALUE,
    serializer = String.serializer(),
    false,
    locations = EnumSet.of(SettingsLocation.PROJECT),
    kind = GlobSchemaKeyKind,
  )

  /**
   * Its empty default is the same value given to the specific-path validator.
   */
  val scpecificBinarySetting: SettingsKey<String> = SettingsKey(
    key = "prettier.specificBinary",
    default = "",
    serializer = String.serializer(),
    false,
    locations = EnumSet.of(SettingsLocation.PROJECT),
    kind = SpecificPathSchemaKeyKind
  )
}
