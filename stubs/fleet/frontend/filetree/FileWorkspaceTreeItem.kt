// Stand-in for the host's file tree (fleet.frontend.filetree.FileWorkspaceTreeItem): an item of the tree that is a file or folder.
package fleet.frontend.filetree

import fleet.api.FileAddress
import fleet.frontend.filetree.fsentry.internal.FSEntry

interface FileWorkspaceTreeItem : WorkspaceTreeItem {
  val entry: FSEntry?

  fun fileAddress(): FileAddress? = entry?.address
}
