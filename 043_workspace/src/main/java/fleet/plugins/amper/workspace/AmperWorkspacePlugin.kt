/*
 * A workspace plugin keyed by its companion object; load creates its contributions as entities in
 * the contribution scope. The launcher and the preprocessor are both tagged with
 * AmperRunTask.LEGACY_TYPE, so both apply to the same run-task type.
 */
package fleet.plugins.amper.workspace

import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.Plugin
import fleet.kernel.plugins.PluginScope
import fleet.plugins.amper.common.AMPER_CONFIGURATOR_ID
import fleet.plugins.amper.protocol.AmperRunTask
import fleet.plugins.smartMode.workspace.api.projectConfigurator
import fleet.workspace.run.api.RunTaskLauncher
import fleet.workspace.run.api.RunTaskPreprocessor

class AmperWorkspacePlugin : Plugin<Unit> {
  override val key: Plugin.Key<Unit> = Companion

  /**
   * The project configurator, the launcher of Amper tasks with its debug preprocessor, then the v2 launcher.
   */
  override fun ContributionScope.load(pluginScope: PluginScope) {
    // Registered under AMPER_CONFIGURATOR_ID, the same id that the frontend's performImport marks
    // a root with.
    projectConfigurator(AMPER_CONFIGURATOR_ID, "amper", AmperProjectConfigurator())
    new(AmperLauncher) {
      it[RunTaskLauncher.typeAttr] = AmperRunTask.LEGACY_TYPE
    }
    new(AddDebugParametersPreprocessor) {
      it[RunTaskPreprocessor.typeAttr] = AmperRunTask.LEGACY_TYPE
    }
    amperLauncherV2()
  }

  companion object : Plugin.Key<Unit>
}
