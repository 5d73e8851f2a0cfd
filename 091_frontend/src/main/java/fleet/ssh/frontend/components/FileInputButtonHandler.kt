/*
 * Handles a click on the file-select button by starting a saga tied to the window, and the saga
 * runs FileInputOpenDialog for the given text input.
 */
package fleet.ssh.frontend.components

import fleet.frontend.layout.WindowEntity
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga

import elnovia.ui.components.TextInputModel
import elnovia.ui.events.HandlerScope

internal class FileInputButtonHandler(private val pluginScope: PluginScope, private val window: WindowEntity, private val file: TextInputModel) : (HandlerScope) -> Unit {

  override fun invoke(handlerScope: HandlerScope) {
    pluginScope.saga(window) { FileInputOpenDialog(window, file)(this) }
  }
}
