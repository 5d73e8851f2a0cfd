/*
 * Renders one JVM source set inside a scroll area: a header row, then its source roots grouped by
 * type, then its compile dependencies. The state cells come from the caller. The dependency list
 * alone picks the branch: while it is empty, the editor state is shown instead of a dependency
 * tree. Each root-type section is wrapped in enterScope/exitScope on the context's state, so each
 * type's state stays separate.
 */
package fleet.plugins.devkit.frontend.healthcheck

import andel.editor.SimpleEditorState

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fleet.java.protocol.ClasspathEntry
import fleet.java.protocol.JvmSourceSet

import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.impl.enterScope
import elnovia.impl.exitScope
import elnovia.ui.components.tree.TreeItem

internal class SourceSetScrollContent(
  private val sourceSet: JvmSourceSet,
  private val dependenciesListState: StateCell<List<ClasspathEntry>>,
  private val dependenciesState: StateCell<SimpleEditorState>,
  private val showTestDependenciesState: StateCell<Boolean>
) : (ElnoviaContext) -> Unit {
  override fun invoke(scroll: ElnoviaContext) {
    with(scroll) {
      Column(Modifier.padding(10.dp)) {
        Row {
          SourceSetRowContent(sourceSet)(this)
        }
        // groupBy keeps types in the order they are first seen, so sections follow the order of
        // the roots. With no roots, this whole block is skipped, including the dependencies.
        val sourceRootsByType = sourceSet.sourceRoots.groupBy { it.type }
        if (sourceRootsByType.isNotEmpty()) {
          Row {
            Column {
              Spacer(Modifier.height(8.dp))
              for ((type, roots) in sourceRootsByType) {
                // each root type gets its own state scope, keyed by the type
                elnoviaState?.enterScope(type)
                Column {
                  JvmSourceRootsSection(type, roots)(this)
                }
                Spacer(Modifier.height(8.dp))
                // Pairs with enterScope above on every iteration. Both calls are skipped when
                // elnoviaState is null.
                elnoviaState?.exitScope()
              }
              Spacer(Modifier.height(4.dp))
              val dependenciesList = dependenciesListState.read()
              if (dependenciesList.isEmpty()) {
                editorView(dependenciesState)
              } else {
                val treeItems = dependenciesList.map { entry ->
                  val title = when (entry) {
                    is fleet.java.protocol.LibraryClasspathEntry -> entry.name
                    is fleet.java.protocol.SourceSetClasspathEntry -> entry.sourceSetId.id
                    else -> null
                  }
                  // Only library entries are leaves; source-set entries stay expandable, and any
                  // other entry type gets a null title.
                  TreeItem(entry, entry, title = title, isLeaf = entry is fleet.java.protocol.LibraryClasspathEntry, content = DisplayNameTreeItem(title), children = ClasspathFileItems(entry))
                }
                val root = TreeItem("root", "Compile Dependencies", isLeaf = false, initiallyExpanded = true, selectable = false, children = RootTreeItems(treeItems), content = NoOpTreeItemHandler)
                Column(Modifier.padding(horizontal = 2.dp, vertical = 0.dp)) {
                  DependencyTreeSection(showTestDependenciesState, root)(this)
                }
                Spacer(Modifier.height(8.dp))
              }
            }
          }
        }
      }
    }
  }
}
