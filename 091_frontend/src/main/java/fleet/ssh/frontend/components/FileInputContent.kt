/*
 * Draws a folder-icon ghost button with a "Select File" tooltip; clicking it runs
 * FileInputButtonHandler, which opens a file chooser that fills the bound text input.
 */
package fleet.ssh.frontend.components

import androidx.compose.ui.Modifier

import fleet.compose.theme.components.GhostButton
import fleet.compose.theme.components.modifiers.tooltip
import fleet.frontend.icons.IconKeys
import fleet.frontend.ui.layout.window.LocalWindowEntity
import fleet.kernel.plugins.PluginScope

import elnovia.ElnoviaContext
import elnovia.ui.events.HandlerScope
import elnovia.ui.components.TextInputModel

internal class FileInputContent(private val pluginScope: PluginScope, private val file: TextInputModel) : (ElnoviaContext) -> Unit {

  override fun invoke(elnovia: ElnoviaContext) {
    // The window is read from the context at draw time, so the dialog opens in the window that
    // holds this button.
    val window = elnovia.getCurrent(LocalWindowEntity)
    elnovia.GhostButton(
      icon = IconKeys.folder, modifier = Modifier.tooltip("Select File")
    ) {
      FileInputButtonHandler(pluginScope, window, file)(HandlerScope())
    }
  }
}
