/*
 * Registers the Java spellchecking strategy under the Java language id when the plugin's
 * contributions load.
 */
package fleet.plugins.spellchecker.java.frontend

import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.Plugin
import fleet.kernel.plugins.PluginScope
import fleet.language.java.javaId
import fleet.plugins.spellchecker.frontend.registerAstSpellcheckingStrategy
import kotlin.Unit

class SpellcheckerJavaPlugin : Plugin<Unit> {

  /**
   * One key object shared by every instance and returned by the key getter.
   */
  object Key : Plugin.Key<Unit>

  override val key: Plugin.Key<Unit>
    get() = Key

  override fun ContributionScope.load(pluginScope: PluginScope) {
    registerAstSpellcheckingStrategy(javaId, JavaAstSpellcheckingStrategy)
  }
}
