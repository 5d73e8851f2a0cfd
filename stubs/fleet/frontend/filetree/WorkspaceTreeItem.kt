// Stand-in for the host's file tree (fleet.frontend.filetree.WorkspaceTreeItem): one item of the workspace tree.
package fleet.frontend.filetree

import fleet.kernel.plugins.PluginScope
import kotlinx.coroutines.flow.Flow

interface WorkspaceTreeItem {
  val key: Any
  val name: String
  val expandable: Boolean

  fun listNodeChildren(pluginScope: PluginScope): Flow<List<WorkspaceTreeItem>>

  /** What opening the item does (a file opens, a folder expands). */
  fun doAction(pluginScope: PluginScope)
}
