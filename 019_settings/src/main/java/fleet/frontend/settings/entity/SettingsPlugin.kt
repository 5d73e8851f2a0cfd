/*
 * Registers the settings feature when the plugin loads. load first cleans up the shared settings
 * file and parses the frontend settings files. It then contributes action ids and actions, the
 * settings view type, a notification category, the JSON settings changer and schema descriptors.
 * Default-value and completion lookups are keyed by SettingKey, followed by a documentation
 * provider and toolchain settings. The companion object is itself the plugin key.
 */
package fleet.frontend.settings.entity

import fleet.common.settings.settingsChanger
import fleet.frontend.actions.actions
import fleet.frontend.navigation.SettingsNavigationTarget
import fleet.frontend.navigation.settingsViewType
import fleet.frontend.navigation.viewType
import fleet.frontend.notifications.notificationCategory
import fleet.frontend.settings.settings
import fleet.frontend.settings.changer.jsonSettingsChanger
import fleet.frontend.settings.layout.registerSettingsActionIds
import fleet.frontend.settings.notification.settingsCategory
import fleet.frontend.settings.schema.SettingKey
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.Plugin
import fleet.kernel.plugins.PluginScope
import fleet.schema.common.api.internal.descriptorByFile
import fleet.schema.frontend.api.parametrizedSchemaCompletion
import fleet.schema.frontend.api.parametrizedSchemaDaemon
import fleet.schema.frontend.api.internal.schemaDocumentationProvider

class SettingsPlugin : Plugin<Unit> {
  /**
   * Returns the companion object, so every instance reports the same key.
   */
  override val key: Plugin.Key<Unit>
    get() = SettingsPlugin

  override fun ContributionScope.load(pluginScope: PluginScope) {
    // These two steps run before any contribution below is registered.
    sharedSettingsFileCleanUp()
    parseFrontendSettingsFiles()

    registerSettingsActionIds()
    actions {
      editSettingsFileAction()
      toggleWindowsShellExtensionAction()
    }

    // Each view of this type gets a fresh SettingsViewTypeInit bound to the contribution scope,
    // and its targets are handled with the SettingsNavigationTarget serializer.
    viewType(settingsViewType, SettingsNavigationTarget.serializer()) { SettingsViewTypeInit(this) }
    notificationCategory(settingsCategory)
    settingsChanger(jsonSettingsChanger)
    descriptorByFile(SettingsDescriptorLookup)
    updateSettingsDescriptors()
    parametrizedSchemaDaemon(SettingKey::class, SettingsDefaultValueLookup)
    parametrizedSchemaCompletion(SettingKey::class, SettingsCompletionLookup)
    schemaDocumentationProvider(SettingsDocumentationProvider)

    // This is the only contribution in load that receives the PluginScope.
    settings(ToolchainSettingsRegistration(pluginScope))
  }

  companion object : Plugin.Key<Unit>
}
