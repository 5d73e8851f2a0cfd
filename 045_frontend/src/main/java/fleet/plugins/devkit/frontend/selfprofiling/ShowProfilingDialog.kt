/*
 * Opens the non-modal startup-profiling dialog in the last focused window. It loads or creates
 * parameters under the "startup profiling" key prefix, then adds a note that the app will close
 * and relabels the start button. It stores those options, the defaults and the save handler on a
 * new ProfilingParametersEntity. Saving runs profilingSavedCallback; only cancel closes the dialog
 * outright.
 */
package fleet.plugins.devkit.frontend.selfprofiling

import com.jetbrains.rhizomedb.ChangeScope
import fleet.dock.api.DockExit
import fleet.dock.api.DockPaths
import fleet.frontend.layout.CloseOn
import fleet.frontend.layout.lastFocusedWindowLayout
import fleet.frontend.layout.showDialog
import fleet.kernel.plugins.PluginScope
import fleet.util.enumSetOf
import elnovia.ui.components.DialogFocusPolicy

internal fun ChangeScope.showProfilingDialog(pluginScope: PluginScope, dockPaths: DockPaths?, dockExit: DockExit?): Unit {
  // The defaults gain a timeout=15s entry. Joined with commas, the same list also fills the
  // entity's defaults attribute below.
  val defaultStartOptions = DEFAULT_START_OPTIONS + "timeout=15s"
  val options = getOrCreateProfilingParameters(pluginScope = pluginScope, keyPrefix = "startup profiling",
                                               defaultStartOptions = defaultStartOptions, null)
  options[ProfilingParametersDialogOptions.additionalTextAttr] = "Fleet will close. Please restart it manually, the profile will be recorded."
  options[ProfilingParametersDialogOptions.startButtonCaptionAttr] = "Save Parameters & Restart"

  val dialog = new(ProfilingParametersEntity) {
    it[ProfilingParametersEntity.optionsAttr] = options
    it[ProfilingParametersEntity.defaultsAttr] = ProfilingOptionsDefaults(defaultStartOptions.joinToString(","), "")
    it[ProfilingParametersEntity.callbackAttr] = profilingSavedCallback(pluginScope = pluginScope, dockPaths = dockPaths, dockExit = dockExit)
  }

  showDialog(lastFocusedWindowLayout(), selfProfilingDialogKey, userEntity = dialog, closeOn = enumSetOf(CloseOn.CANCEL),
             focusPolicy = DialogFocusPolicy.NON_MODAL_ALWAYS_FOCUSED, onConfirm = startupProfilingCloseAction)
}
