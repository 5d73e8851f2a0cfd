/*
 * Builds the child rows of a classpath entry in a tree: a library entry yields one non-expandable
 * leaf per file, each keyed and valued by the file, labelled with its name and drawn by
 * FileTreeItem.
 */
package fleet.plugins.devkit.frontend.healthcheck

import fleet.api.name
import fleet.java.protocol.ClasspathEntry
import fleet.java.protocol.LibraryClasspathEntry

import elnovia.ClosureContext
import elnovia.ui.components.tree.TreeItem

internal class ClasspathFileItems(private val item: ClasspathEntry) : (ClosureContext) -> List<TreeItem<Any>> {
  /**
   * The context argument is never read, and any entry that is not a library entry returns an empty
   * list.
   */
  override fun invoke(thisTreeItem: ClosureContext): List<TreeItem<Any>> {
    // Only library entries have files to list as children.
    return when (item) {
      is LibraryClasspathEntry -> item.files.map { file ->
        TreeItem<Any>(
          value = file,
          key = file,
          expandable = false,
          label = file.name,
          item = FileTreeItem(file)
        )
      }
      else -> listOf()
    }
  }
}
