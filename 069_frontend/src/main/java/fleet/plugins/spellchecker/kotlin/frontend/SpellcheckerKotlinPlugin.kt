/*
 * When loaded, the plugin registers the Kotlin spellchecking strategy under the Kotlin language
 * id.
 */
package fleet.plugins.spellchecker.kotlin.frontend

import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.Plugin
import fleet.kernel.plugins.PluginScope
import fleet.language.kotlin.kotlinId
import fleet.plugins.spellchecker.frontend.registerAstSpellcheckingStrategy

class SpellcheckerKotlinPlugin : Plugin<Unit> {
  /**
   * Singleton key for this plugin, which carries no value, hence Unit.
   */
  object Key : Plugin.Key<Unit>

  override val key: Plugin.Key<Unit> = Key

  override fun ContributionScope.load(pluginScope: PluginScope) {
    registerAstSpellcheckingStrategy(kotlinId, KotlinAstSpellcheckingStrategy)
  }
}
