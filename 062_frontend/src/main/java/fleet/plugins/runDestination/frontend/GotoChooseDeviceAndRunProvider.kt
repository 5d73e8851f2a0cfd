/*
 * Defines the shared device-choosing goto provider and its run variant. confirm resolves the query
 * to a run configuration by task type id, then checks that it has destinations and that the
 * context has a window. Only after both checks does it open the multiple-destination dialog, and
 * each failed check returns a failure result with a message. The run and debug subclasses differ
 * only in the RunType they pass down and the texts their factories give.
 */
package fleet.plugins.runDestination.frontend

import androidx.compose.runtime.Composable
import fleet.common.run.api.RunConfigEntity
import fleet.frontend.actions.windowEntity
import fleet.frontend.localPluginScope
import fleet.frontend.ui.gotoPanel.GotoProvider
import fleet.frontend.ui.gotoPanel.GotoProviderFactory
import fleet.frontend.ui.gotoPanel.GotoProviderWithTextDescription
import fleet.kernel.plugins.PluginScope
import fleet.plugins.runDestination.common.api.findAvailableRunConfigDestinations
import elnovia.ElnoviaContext
import elnovia.model.ActionContext
import elnovia.model.Trigger

/**
 * The query names the task type of a run configuration; confirming it opens the dialog that picks
 * the devices the configuration runs (or is debugged) on.
 */
internal open class GotoChooseDeviceProvider(
  private val pluginScope: PluginScope,
  private val runType: RunType,
) : GotoProviderWithTextDescription<String>() {
  /**
   * The description depends only on whether the run type is debug.
   */
  override fun descriptionText(): String =
    if (runType.isDebug()) "Choose devices to debug on" else "Choose devices to run on"

  override fun confirm(actionContext: ActionContext, query: String): Result<String> {
    // The first configuration whose type id equals the trimmed query wins. For example, " gradle "
    // looks up gradle, while the failure message shows the untrimmed query.
    val runConfigEntity = RunConfigEntity.all().firstOrNull { it.type.id == query.trim() }
                          ?: return Result.failure(Throwable("No run configuration '$query'"))
    // Null and an empty list of destinations both count as no devices.
    if (runConfigEntity.findAvailableRunConfigDestinations().isNullOrEmpty()) {
      return Result.failure(Throwable("No devices available"))
    }
    // The window is checked after the devices, so a query with no devices fails on that first,
    // even without a window.
    val window = actionContext.windowEntity ?: return Result.failure(Throwable("No window"))
    pluginScope.showRunOnMultipleDestinationsDialog(runConfigEntity, runType, window)
    // The same success text is returned for both run and debug.
    return Result.success("Run on Multiple Devices")
  }
}

internal class GotoChooseDeviceAndRunProvider(pluginScope: PluginScope) : GotoChooseDeviceProvider(pluginScope, RunType.Run) {
  companion object : GotoProviderFactory<String> {
    /**
     * registerGotoActionIds also uses this id to form the action id.
     */
    val ID: GotoProviderFactory.ID = GotoProviderFactory.ID("choose-device-and-run")

    @Composable
    override fun ElnoviaContext.createProvider(actionContext: ActionContext): GotoProvider<String> =
      GotoChooseDeviceAndRunProvider(getCurrent(localPluginScope))

    override val ElnoviaContext.placeholderText: String
      get() = "Task type"
    override val useSelectionForInitialQuery: Boolean
      get() = false
    override val name: String
      get() = "Choose Device and Run"
    override val plaqueText: String
      get() = "Choose Device and Run"
    override val trigger: Trigger?
      get() = null
  }
}
