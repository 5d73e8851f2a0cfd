/*
 * Predicate accepting only goto-panel file items; any other value, including null, gives false.
 */
package fleet.ai.frontend.attachments

import fleet.frontend.ui.gotoPanel.GotoFileItem

object FindFoldersFileItemFilter : (Any?) -> Boolean {
  override fun invoke(thing: Any?): Boolean = thing is GotoFileItem.FileItem
}
