/*
 * Registers the Python text content extractor under the Python language id when the plugin loads,
 * using a singleton key that carries no configuration value.
 */
package fleet.plugins.grazie.python

import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.Plugin
import fleet.kernel.plugins.PluginScope
import fleet.language.python.pythonId
import fleet.plugins.grazie.frontend.textContentExtractor

class GraziePythonPlugin : Plugin<Unit> {
  override val key: Plugin.Key<Unit> = Key

  object Key : Plugin.Key<Unit>

  override fun ContributionScope.load(pluginScope: PluginScope) {
    textContentExtractor(pythonId) { PythonTextContentExtractor }
  }
}
