package fleet.schema.common.impl

import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.Plugin
import fleet.kernel.plugins.PluginScope

/**
 * Plugin whose loading runs the default annotation setup.
 */
class ConfigSchemaCommonPlugin : Plugin<Unit> {
  companion object : Plugin.Key<Unit>

  /**
   * The companion object serves as the key, so every instance shares one key.
   */
  override val key: Plugin.Key<Unit> = Companion

  override fun ContributionScope.load(pluginScope: PluginScope) {
    defaultAnnotationsInit()
  }
}
