package fleet.plugins.themeDesigner.frontend

import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.Plugin
import fleet.kernel.plugins.PluginScope
import fleet.schema.common.api.internal.descriptorByFile
import fleet.schema.frontend.api.internal.schemaDocumentationProvider
import fleet.schema.frontend.api.parametrizedSchemaCompletion

/** Completion and documentation of the colour keys and values of theme files, and their schema. */
class ThemeDesignerPlugin : Plugin<Unit> {
  companion object : Plugin.Key<Unit>

  override val key: Plugin.Key<Unit> = ThemeDesignerPlugin

  override fun ContributionScope.load(pluginScope: PluginScope) {
    parametrizedSchemaCompletion(ColorsKeyKind::class) { ColorsKeyCompletionProvider }
    parametrizedSchemaCompletion(ColorsValueKind::class) { ColorsValueCompletionProvider }
    schemaDocumentationProvider(ThemeSchemaDocumentation)
    descriptorByFile { fileAddress -> themeDescriptor.takeIf { isThemeFile(fileAddress) } }
  }
}
