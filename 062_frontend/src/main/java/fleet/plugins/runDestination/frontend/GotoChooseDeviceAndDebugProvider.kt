/*
 * Supplies the debug variant of the device-choosing goto provider. It is a subclass fixed to
 * RunType.Debug, plus a factory that builds it from the plug-in scope current in the UI context
 * and gives its texts.
 */
package fleet.plugins.runDestination.frontend

import androidx.compose.runtime.Composable
import fleet.frontend.localPluginScope
import fleet.frontend.ui.gotoPanel.GotoProvider
import fleet.frontend.ui.gotoPanel.GotoProviderFactory
import fleet.kernel.plugins.PluginScope
import elnovia.ElnoviaContext
import elnovia.model.ActionContext
import elnovia.model.Trigger

internal class GotoChooseDeviceAndDebugProvider(pluginScope: PluginScope) : GotoChooseDeviceProvider(pluginScope, RunType.Debug) {
  companion object : GotoProviderFactory<String> {
    /**
     * registerGotoActionIds also uses this id to form the action id.
     */
    val ID: GotoProviderFactory.ID = GotoProviderFactory.ID("choose-device-and-debug")

    /**
     * The plug-in scope is read from localPluginScope when the provider is created.
     */
    @Composable
    override fun ElnoviaContext.createProvider(actionContext: ActionContext): GotoProvider<String> =
      GotoChooseDeviceAndDebugProvider(getCurrent(localPluginScope))

    override val ElnoviaContext.placeholderText: String
      get() = "Task type"
    override val useSelectionForInitialQuery: Boolean
      get() = false
    override val name: String
      get() = "Choose Device and Debug"
    override val plaqueText: String
      get() = "Choose Device and Debug"
    override val trigger: Trigger?
      get() = null
  }
}
