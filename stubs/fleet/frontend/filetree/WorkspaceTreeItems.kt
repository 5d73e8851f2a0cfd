// Stand-in for the host's file tree: an item's key, and how an item is shown in a tree (recorded, not drawn).
package fleet.frontend.filetree

import androidx.compose.ui.Modifier
import elnovia.ElnoviaContext
import fleet.frontend.filetree.fsentry.internal.FSEntry

fun workspaceTreeItemEntryKey(entry: FSEntry): Any = entry.address

fun ElnoviaContext.WorkspaceTreeItemContent(item: WorkspaceTreeItem, options: FilesTreeOptions, modifier: Modifier = Modifier) =
  layout("Text", item.name)

/** The item's header stays at the top while its children scroll under it. */
fun Modifier.stickyHeader(): Modifier = then("stickyHeader", true)
