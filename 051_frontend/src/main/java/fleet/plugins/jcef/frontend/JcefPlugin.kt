/*
 * Loads the JCEF plugin by registering distribution and application initializers, a renderer
 * drawing each JcefBrowserEntity with Browser, tab components, a gallery example, a developer
 * tools tab, and its action ids.
 */
package fleet.plugins.jcef.frontend

import fleet.frontend.actions.reportedActions
import fleet.frontend.entityRenderer
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.Plugin
import fleet.kernel.plugins.PluginScope
import fleet.plugins.jcef.frontend.distribution.registerCefApplicationDistributionInitializer

class JcefPlugin : Plugin<Unit> {
  override val key: Plugin.Key<Unit>
    get() = Key

  override fun ContributionScope.load(pluginScope: PluginScope) {
    registerCefApplicationDistributionInitializer()
    registerCefApplicationInitializer(pluginScope = pluginScope)
    entityRenderer(
      type = JcefBrowserEntity,
      render = { entity, _ -> Browser(entity) }
    )
    registerJcefTabComponents()
    registerJcefGalleryExample(pluginScope)
    registerDeveloperToolsTab(pluginScope)
    // Every BrowserActionIds entry is mapped, so a new entry gets reported with no edit here.
    reportedActions { BrowserActionIds.entries.map { it.id } }
  }

  object Key : Plugin.Key<Unit>
}
