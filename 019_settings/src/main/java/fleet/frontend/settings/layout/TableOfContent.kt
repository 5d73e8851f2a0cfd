/*
 * Builds the settings table of contents, a scrollable tree of top-level groups and their subgroups
 * limited to the groups in filteredGroups. tocTree picks the visible top-level groups and hands a
 * children function to toTreeItem. toTreeItem builds TreeItems recursively, and tableOfContentCell
 * renders each row. tableOfContent reads shared state cells to choose the highlighted group and
 * the groups marked with errors. Clicks either toggle expansion or launch a coroutine that writes
 * the clicked subgroup to calledGroupRef.
 */
package fleet.frontend.settings.layout

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fleet.common.settings.SettingsFileLocation
import fleet.compose.foundation.produceCell
import fleet.compose.theme.surface
import fleet.compose.theme.components.Thickness
import fleet.compose.theme.components.getDefaultIconSize
import fleet.compose.theme.components.itemCellColors
import fleet.frontend.localPluginScope
import fleet.frontend.settings.SettingsGroup
import fleet.frontend.settings.SettingsGroups

import kotlinx.collections.immutable.PersistentSet
import kotlinx.coroutines.launch

import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.set
import elnovia.model.components.TreePath
import elnovia.model.components.TreeState
import elnovia.ui.components.ScrollBarVisibility
import elnovia.ui.components.hoverScrollBarThickness
import elnovia.ui.components.scroll
import elnovia.ui.components.tree.TreeChevron
import elnovia.ui.components.tree.TreeItem
import elnovia.ui.components.tree.TreeItemOpts
import elnovia.ui.components.tree.treeView
import elnovia.ui.components.tree.xOffsetUnits
import elnovia.ui.core.ScrollDirection
import elnovia.ui.core.boundary

/**
 * Renders one tree row: depth indentation, then a chevron for toggleable items or a placeholder
 * for leaves when indentLeaf is set, then the group content and a trailing gap. A null group, the
 * root, gets the frame but no content.
 */
@Composable
internal fun ElnoviaContext.tableOfContentCell(
  group: SettingsGroup?, treePath: TreePath, opts: TreeItemOpts,
  errorIndicator: Boolean, groupResultsCount: Int?,
) {
  val backgroundColorScheme = itemCellColors(opts)
  Row(Modifier.surface(
    backgroundColorScheme.fill,
    Thickness.regular,
    backgroundColorScheme.border,
    RoundedCornerShape(4.dp)).padding(8.dp, 8.dp),
    verticalAlignment = Alignment.CenterVertically) {
    // The indent is the tree's offset for this depth plus a fixed 8dp.
    Spacer(Modifier.width(opts.calculateXOffset(this, opts.nodeDepth) + 8.dp))
    if (opts.isToggleable) {
      TreeChevron(treePath, opts.isExpanded)
    }
    else if (opts.indentLeaf) {
      // keep leaves aligned with the labels of expandable items
      Spacer(Modifier.width(getDefaultIconSize().width + 4.dp))
    }
    // Weight 1 gives the content all remaining width, which keeps the trailing spacer at the right
    // edge.
    Row(modifier = Modifier.weight(1f)) {
      group?.let { TableOfContentCellContent(it, groupResultsCount, errorIndicator)(this) }
    }
    // Reserves room so the hover scrollbar does not overlap the content.
    Spacer(Modifier.width(hoverScrollBarThickness()))
  }
}

@Composable
fun ElnoviaContext.tableOfContent(
  byGroupKeys: Map<SettingsGroup, List<SettingProperty>>,
  showSearchResultsCount: Boolean,
  calledGroupRef: StateCell<Pair<SettingsGroup, Boolean>?>,
  lastCalledGroupState: StateCell<SettingsGroup?>,
  refsDict: StateCell<Set<Pair<Int, SettingsGroup>>>,
  filteredGroups: List<SettingsGroup>,
  durableTreeState: StateCell<TreeState>,
  validationErrorSet: StateCell<PersistentSet<Pair<String, SettingsGroup>>>,
  lastLastCalledGroupState: StateCell<SettingsGroup?>,
  settingsFileLocation: SettingsFileLocation,
) {
  boundary {
    // The active group is the entry with the smallest Int key. For {(3, A), (1, B)} it is B. An
    // empty set gives null.
    val activeGroup = refsDict.read().minByOrNull { it.first }?.second
    val lastCalledGroup = lastCalledGroupState.read()
    val lastLastCalledGroup = lastLastCalledGroupState.read()
    // Recomputed when activeGroup or lastCalledGroup changes. Until the first result arrives, the
    // last called group wins over the active one.
    val groupToIndicate = produceCell(activeGroup, lastCalledGroup,
                                      initial = lastCalledGroup ?: activeGroup) {
      groupToIndicate(lastCalledGroup, lastLastCalledGroup, activeGroup, filteredGroups, lastLastCalledGroupState,
                      lastCalledGroupState)
    }.read()
    val pluginScope = getCurrent(localPluginScope)
    // Only the group half of each error pair matters here.
    val subgroupsWithFailedValidation = validationErrorSet.read().map { it.second }
    // a failing subgroup also marks its parent group
    val parentGroups = subgroupsWithFailedValidation.mapNotNull { (it as? SettingsGroup.Subgroup)?.parentGroup }
    // toSet collapses duplicates, such as two failing subgroups under the same parent.
    val groupsWithFailedValidation = (subgroupsWithFailedValidation + parentGroups).toSet()

    scroll(ScrollDirection.VERTICAL, scrollbarVisibility = ScrollBarVisibility.NEVER_VISIBLE) {
      treeView(id = settingsFileLocation,
               treeItem = tocTree(filteredGroups, byGroupKeys, groupsWithFailedValidation, showSearchResultsCount),
               treeState = durableTreeState,
               selectedItem = groupToIndicate) { path ->
        when (val group = (path.lastItem as TreeItem<*>).item) {
          is SettingsGroup.Subgroup -> {
            // The coroutine runs in the plugin scope, so the state writes happen after this click
            // handler returns.
            pluginScope.launch {
              // Only the first visible subgroup of a parent toggles the parent's expansion.
              // Clicking any other subgroup just records it.
              if (isFirstSubgroup(group.parentGroup, group, filteredGroups)) {
                durableTreeState.update { treeState -> treeState toggleHead path }
              }
              // The flag is true only when the subgroup is SettingsGroups.Script.
              calledGroupRef.set(group to (group == SettingsGroups.Script))
            }
          }
          else -> {
            // Clicking a top-level group, or anything that is not a subgroup, only toggles its
            // expansion.
            durableTreeState.update { treeState -> treeState toggleHead path }
          }
        }
      }
    }
  }
}

/**
 * The root is a null item. Top-level groups keep the order of SettingsGroups.all and appear if
 * they are filtered in themselves or have at least one filtered subgroup.
 */
internal fun tocTree(
  filteredGroups: List<SettingsGroup>,
  byGroupKeys: Map<SettingsGroup, List<SettingProperty>>,
  groupsWithFailedValidation: Set<SettingsGroup?>,
  showSearchResultsCount: Boolean,
): TreeItem<SettingsGroup?> {
  // Subgroups are keyed by parent so each top-level item can look up its children directly.
  val filteredSubgroups = filteredGroups.filterIsInstance<SettingsGroup.Subgroup>().groupBy { it.parentGroup }
  val topLevelFilteredGroups = SettingsGroups.all
    .filterIsInstance<SettingsGroup.TopLevelGroup>()
    .filter { it in filteredGroups || filteredSubgroups.containsKey(it) }
  return null.toTreeItem(filteredGroups = filteredGroups,
                         filteredSubgroups = filteredSubgroups,
                         byGroupKeys = byGroupKeys,
                         groupsWithFailedValidation = groupsWithFailedValidation,
                         showSearchResultsCount = showSearchResultsCount) { group ->
    when (group) {
      // The root yields top-level groups, and top-level groups yield their filtered subgroups.
      // Subgroups yield nothing, so the tree is at most two levels below the root.
      null -> topLevelFilteredGroups
      is SettingsGroup.TopLevelGroup -> filteredSubgroups[group] ?: emptyList()
      else -> emptyList()
    }
  }
}

internal fun SettingsGroup?.toTreeItem(
  filteredGroups: List<SettingsGroup>,
  filteredSubgroups: Map<SettingsGroup.TopLevelGroup, List<SettingsGroup.Subgroup>>,
  byGroupKeys: Map<SettingsGroup, List<SettingProperty>>,
  groupsWithFailedValidation: Set<SettingsGroup?>,
  showSearchResultsCount: Boolean,
  children: (parent: SettingsGroup?) -> List<SettingsGroup>,
): TreeItem<SettingsGroup?> {
  val xOffsetUnits = xOffsetUnits(8.dp)
  // The count is the number of properties listed for this group, e.g. 3 entries give 3. It is null
  // when counts are hidden or the group has no entry.
  val groupResultsCount = when {
    showSearchResultsCount -> byGroupKeys[this]?.size
    else -> null
  }
  // A null group gets the key "root" and is disabled. Subgroups cannot be toggled. A top-level
  // group starts expanded only if it has filtered subgroups.
  return TreeItem(key = this?.presentableName ?: "root",
                  item = this,
                  toggleable = this !is SettingsGroup.Subgroup,
                  isInitiallyExpanded = this is SettingsGroup.TopLevelGroup && filteredSubgroups.containsKey(this),
                  expandOnSelect = true,
                  enabled = this != null,
                  xOffsetUnits = xOffsetUnits,
                  children = {
                    children(this@toTreeItem).map {
                      // The same children function is passed down, so every level uses the one
                      // rule defined in tocTree.
                      it.toTreeItem(filteredGroups, filteredSubgroups, byGroupKeys, groupsWithFailedValidation,
                                    showSearchResultsCount, children)
                    }
                  }) { treePath, opts ->
    tableOfContentCell(group = this@toTreeItem,
                       treePath = treePath,
                       opts = opts,
                       errorIndicator = this@toTreeItem?.let { it in groupsWithFailedValidation } ?: false,
                       groupResultsCount = groupResultsCount)
  }
}

/**
 * True only if child is the first subgroup of parent in filteredGroups order. A null parent or
 * child gives false.
 */
private fun isFirstSubgroup(
  parent: SettingsGroup?,
  child: SettingsGroup?,
  filteredGroups: List<SettingsGroup>
): Boolean =
  if (parent != null && child != null)
    child == filteredGroups.firstOrNull { it is SettingsGroup.Subgroup && it.parentGroup == parent }
  else false
