/*
 * Builds the settings table-of-contents tree, shows it in a padded column, and selects a requested
 * group in it. Each time it is invoked, it rebuilds the tree from the filtered groups, their
 * properties and the failed-validation set. It wraps that tree in a model that is backed by
 * durableTreeState, then hands the model to TableOfContentColumn. A background effect keyed on
 * groupToIndicate builds the path to that group and selects it.
 */
package fleet.frontend.settings.layout

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fleet.common.settings.SettingsFileLocation
import fleet.compose.foundation.LaunchedBackgroundEffect
import fleet.frontend.settings.SettingsGroup
import fleet.kernel.plugins.PluginScope

import kotlin.Pair

import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.lambda
import elnovia.model.components.TreePath
import elnovia.model.components.TreeState
import elnovia.ui.components.list.defaultListItemSpacing
import elnovia.ui.components.tree.TreeViewOptions
import elnovia.ui.components.tree.treeModel

internal class TableOfContentScrollContent(
  private val filteredGroups: List<SettingsGroup>,
  private val byGroupKeys: Map<SettingsGroup, List<SettingProperty>>,
  private val groupsWithFailedValidation: Set<SettingsGroup>,
  private val showSearchResultsCount: Boolean,
  private val durableTreeState: StateCell<TreeState>,
  private val calledGroupRef: StateCell<Pair<SettingsGroup, Boolean>?>,
  private val pluginScope: PluginScope,
  private val settingsFileLocation: SettingsFileLocation,
  private val groupToIndicate: SettingsGroup?
) : (ElnoviaContext) -> Unit {
  override fun invoke(comp: ElnoviaContext) {
    // The tree is rebuilt on every call, so it follows the current filter, validation set and
    // count flag.
    val tree = tocTree(filteredGroups, byGroupKeys, groupsWithFailedValidation, showSearchResultsCount)
    val itemSpacing = comp.defaultListItemSpacing()
    val opts = TreeViewOptions(itemSpacing = itemSpacing)
    // durableTreeState is passed so tree state can outlive this freshly built model.
    // calledGroupRef is shared with the cell renderer.
    val treeModel = comp.treeModel<SettingsGroup?>(root = tree,
      opts = opts,
      durableTreeState = durableTreeState,
      cellRenderer = TocTreeModelClosure(calledGroupRef))

    comp.Column(Modifier.padding(top = 32.dp).fillMaxWidth(),
      propagateMinConstraints = true,
      content = TableOfContentColumn(treeModel = treeModel, pluginScope = pluginScope, settingsFileLocation = settingsFileLocation))

    // Selects the indicated group in the tree, walking down from the root to build its path
    comp.lambda {
      // The effect restarts whenever groupToIndicate changes. When it is null, nothing is
      // selected.
      LaunchedBackgroundEffect(groupToIndicate) {
        groupToIndicate?.let {
          val rootPath = TreePath(tree.key, null)
          val startNode = tree
          // generateSequence yields the root first, then each node TocIndicateStep returns, and it
          // stops when the step returns null. drop(1) skips the root because it is already in
          // rootPath. The fold then nests each later key on top. For the nodes R, A and B this
          // gives TreePath(B, TreePath(A, TreePath(R, null))).
          val targetPath = generateSequence(startNode, TocIndicateStep(this@lambda,
            groupToIndicate)).drop(1).fold(rootPath) { accPath, treeItem ->
            TreePath(treeItem.key, accPath)
          }
          treeModel.select(targetPath)
        }
      }
    }
  }
}
