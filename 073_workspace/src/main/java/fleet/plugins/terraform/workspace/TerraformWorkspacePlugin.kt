/*
 * A stateless plugin whose loading only registers the Terraform configurator; its companion object
 * serves as its key.
 */
package fleet.plugins.terraform.workspace

import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.Plugin
import fleet.kernel.plugins.PluginScope

class TerraformWorkspacePlugin : Plugin<Unit> {
  companion object : Plugin.Key<Unit>

  override val key: Plugin.Key<Unit> = TerraformWorkspacePlugin

  override fun ContributionScope.load(pluginScope: PluginScope) {
    registerTerraformConfigurator()
  }
}
