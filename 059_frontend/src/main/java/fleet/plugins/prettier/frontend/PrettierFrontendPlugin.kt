/*
 * Registers the Prettier frontend plugin. On load it adds two string-valued config schemas, one
 * for glob keys and one for specific-path keys, each with its own validator. It then binds the
 * mode, glob and specific-binary settings to their custom UI builders.
 */
package fleet.plugins.prettier.frontend

import fleet.frontend.settings.settings
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.Plugin
import fleet.kernel.plugins.PluginScope
import fleet.plugins.prettier.common.PrettierSettings
import fleet.schema.common.api.configSchema
import kotlinx.serialization.builtins.serializer

class PrettierFrontendPlugin : Plugin<Unit> {
  /**
   * The companion object is also the plugin key, which is why the key property below points at the
   * class name.
   */
  companion object : Plugin.Key<Unit>

  override val key: Plugin.Key<Unit> = PrettierFrontendPlugin

  override fun ContributionScope.load(pluginScope: PluginScope) {
    configSchema(PrettierSettings.GlobSchemaKeyKind, String.serializer(), PrettierSettings.globSchemaValidator)
    configSchema(PrettierSettings.SpecificPathSchemaKeyKind, String.serializer(), PrettierSettings.specificPathSchemaValidator)
    settings {
      setting(PrettierSettings.modeSetting, PrettierModeSettingCustomUi(pluginScope))
      setting(PrettierSettings.globSetting, PrettierGlobSettingCustomUi)
      setting(PrettierSettings.scpecificBinarySetting, PrettierSpecificBinaryCustomUi)
    }
  }
}
