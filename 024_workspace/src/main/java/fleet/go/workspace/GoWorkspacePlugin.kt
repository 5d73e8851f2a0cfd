/*
 * Registers the Go workspace support when the plugin loads. It adds the run extensions, the app
 * and test preprocessors, the dlv launcher and the debug-session starter, each as an entity bound
 * to its task type, and then the configurator and the on-the-fly formatter. The dlv type is bound
 * twice: once for launching and once for processing output.
 */
package fleet.go.workspace

import fleet.go.protocol.GoAppTask
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.Plugin
import fleet.kernel.plugins.PluginScope
import fleet.workspace.run.api.RunTaskLauncher
import fleet.workspace.run.api.RunTaskOutputProcessor
import fleet.workspace.run.api.RunTaskPreprocessor

class GoWorkspacePlugin : Plugin<Unit> {
  /**
   * The companion object is the plugin key, and findPluginScope uses it to locate this plugin's scope.
   */
  override val key: Plugin.Key<Unit> = Companion

  override fun ContributionScope.load(pluginScope: PluginScope) {
    goRunExtensions()
    new(GoAppPreprocessor) {
      it[RunTaskPreprocessor.typeAttr] = GoAppTask.TYPE
    }
    new(GoTestPreprocessor) {
      it[RunTaskPreprocessor.typeAttr] = GoAppTask.TEST_TYPE
    }
    new(DlvLauncher) {
      it[RunTaskLauncher.typeAttr] = DlvExecTask.TYPE
    }
    new(GoDebugSessionStarter) {
      it[RunTaskOutputProcessor.typeAttr] = DlvExecTask.TYPE
    }
    goConfigurator()
    registerGoOnTheFlyFormatter()
  }

  companion object : Plugin.Key<Unit>
}
