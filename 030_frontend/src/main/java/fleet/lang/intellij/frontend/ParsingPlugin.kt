/*
 * Registers, on load, a node aspect mapping the white-space token type to WhitespaceNodeType under
 * the whitespace aspect id.
 */
package fleet.lang.intellij.frontend

import fleet.ast.WhitespaceNodeAspect
import fleet.com.intellij.psi.TokenType
import fleet.frontend.lang.NodeAspectKey
import fleet.frontend.lang.WhitespaceNodeType
import fleet.frontend.lang.nodeAspects
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.Plugin
import fleet.kernel.plugins.PluginScope

class ParsingPlugin : Plugin<Unit> {

  override val key: Plugin.Key<Unit>
    get() = ParsingPlugin

  override fun ContributionScope.load(pluginScope: PluginScope) {
    nodeAspects {
      register(NodeAspectKey(WhitespaceNodeAspect.Id, TokenType.WHITE_SPACE)) {
        WhitespaceNodeType
      }
    }
  }

  /**
   * The companion object is the key that key returns.
   */
  companion object : Plugin.Key<Unit>
}
