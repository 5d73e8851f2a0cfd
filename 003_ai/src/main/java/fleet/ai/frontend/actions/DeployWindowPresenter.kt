/*
 * Resolves the window requirement from the presenter scope and registers a DeployWindowCallback.
 * The callback is bound to that window, the project, its directory, the plugin scope and the
 * optional devcontainer and Dockerfile addresses, so performing it starts the deploy.
 */
package fleet.ai.frontend.actions

import fleet.api.FileAddress
import fleet.common.ai.AiProject
import fleet.frontend.layout.WindowEntity
import fleet.kernel.plugins.PluginScope
import elnovia.model.PresenterScope
import elnovia.model.Requirement

internal class DeployWindowPresenter(
  private val windowReq: Requirement<WindowEntity>,
  private val projectDir: FileAddress,
  private val pluginScope: PluginScope,
  private val devcontainer: FileAddress?,
  private val dockerfile: FileAddress?,
  private val project: AiProject,
) : (PresenterScope) -> Unit {
  override fun invoke(scope: PresenterScope) {
    val window = scope.getValue(windowReq)
    scope.callback(DeployWindowCallback(projectDir, pluginScope, window, devcontainer, dockerfile, project))
  }
}
