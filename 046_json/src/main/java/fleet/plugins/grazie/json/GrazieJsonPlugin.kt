/*
 * Registers JsonTextContentExtractorProvider as the text content extractor for the JSON language
 * when the plug-in loads.
 */
package fleet.plugins.grazie.json

import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.Plugin
import fleet.kernel.plugins.PluginScope
import fleet.language.json.JsonId
import fleet.plugins.grazie.frontend.textContentExtractor

class GrazieJsonPlugin : Plugin<Unit> {
  override val key: Plugin.Key<Unit> = Key

  object Key : Plugin.Key<Unit>

  override fun ContributionScope.load(pluginScope: PluginScope) {
    textContentExtractor(JsonId, JsonTextContentExtractorProvider)
  }
}
