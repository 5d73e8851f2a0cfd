/*
 * Maps a goto-panel file item to its parent address, or null when parent() yields none.
 */
package fleet.ai.frontend.attachments

import fleet.api.FileAddress
import fleet.api.parent
import fleet.frontend.ui.gotoPanel.GotoFileItem

private object FileItemToParentAddress : (GotoFileItem.FileItem) -> FileAddress? {
  override fun invoke(fileItem: GotoFileItem.FileItem): FileAddress? = fileItem.fileAddress.parent()
}
