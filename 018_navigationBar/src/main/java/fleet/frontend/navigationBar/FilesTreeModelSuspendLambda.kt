/*
 * Opens the given file address in the given window through `navigate`. When the target is not a
 * directory, it then asks for editor focus, passing the tree model's handler scope as the closure
 * context. A directory is navigated to, but focus is not moved.
 */
package fleet.frontend.navigationBar

import fleet.api.FileAddress
import fleet.frontend.layout.ShowOpts
import fleet.frontend.layout.WindowEntity
import fleet.frontend.navigation.navigate

import elnovia.ClosureContext
import elnovia.ui.events.HandlerScope

internal suspend fun navigateToTreeItem(
  fileAddress: FileAddress,
  notDirectory: Boolean,
  window: WindowEntity,
  requestEditorFocus: (ClosureContext) -> Unit,
  navigationBarTreeModelScope: HandlerScope,
) {
  navigate(fileAddress, null, ShowOpts(notDirectory, window = window))
  // For a directory (`notDirectory` false), focus stays where it is.
  if (notDirectory) {
    requestEditorFocus.invoke(navigationBarTreeModelScope)
  }
}
