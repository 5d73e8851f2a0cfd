// Stand-in for the host's file tree (fleet.frontend.filetree.FileWorkspaceTreeItemImpl): an item for a file system entry; it lists no children, as the stand-in keeps no file tree.
package fleet.frontend.filetree

import fleet.frontend.filetree.fsentry.internal.FSEntry
import fleet.frontend.navigation.openFile
import fleet.kernel.plugins.PluginScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.launch

class FileWorkspaceTreeItemImpl(override val entry: FSEntry, val parent: WorkspaceTreeItem?, val root: WorkspaceTreeRoot) : FileWorkspaceTreeItem {
  override val key: Any get() = entry.address
  override val name: String get() = entry.address.path.components.lastOrNull() ?: ""
  override val expandable: Boolean get() = entry is fleet.frontend.filetree.fsentry.internal.FSDirectory

  override fun listNodeChildren(pluginScope: PluginScope): Flow<List<WorkspaceTreeItem>> = flowOf(emptyList())

  override fun doAction(pluginScope: PluginScope) {
    if (!expandable) pluginScope.launch { openFile(entry.address) }
  }
}
