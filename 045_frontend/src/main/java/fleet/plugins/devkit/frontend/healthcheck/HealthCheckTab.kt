/*
 * Registers a "health-check" view type with renderers for services and documents, and draws that
 * view as a main/detail split with a workspace tree on one side and the selected item's details on
 * the other. The tree's state and the split's state are both bound to the tab entity, and the
 * details pane reads the tree model's current selection on each render. The remaining functions
 * build tree nodes and their row content, a height-capped editor, a Rosetta emulation readout and
 * a placeholder shown when nothing is selected.
 */
package fleet.plugins.devkit.frontend.healthcheck

import andel.editor.SimpleEditorState

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.BiasAlignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.min

import fleet.api.DiagnosticsApi
import fleet.common.currentWorkspace
import fleet.common.document.DocumentEntity
import fleet.common.topology.Service
import fleet.compose.foundation.LaunchedBackgroundEffect
import fleet.compose.theme.theme
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.text.editorLineHeight
import fleet.frontend.navigation.viewType
import fleet.frontend.ui.db.durableState
import fleet.frontend.ui.db.stateWithDurableInit
import fleet.frontend.ui.editor.simpleScrollableEditorView
import fleet.frontend.ui.workspaces.readableName
import fleet.java.protocol.JvmProjectModelApi
import fleet.kernel.plugins.ContributionScope
import fleet.navigation.common.api.ViewTypeId
import fleet.plugins.misc.protocol.workspace.RosettaApi

import kotlinx.serialization.builtins.serializer

import elnovia.ClosureContext
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.state
import elnovia.model.components.TreePath
import elnovia.ui.withModifier
import elnovia.ui.text.Text
import elnovia.ui.components.MainDetail
import elnovia.ui.components.list.defaultListItemSpacing
import elnovia.ui.components.list.SpeedSearchOptions
import elnovia.ui.components.split.SplitPart
import elnovia.ui.components.split.SplitState
import elnovia.ui.components.split.StretchPolicy
import elnovia.ui.components.tree.TreeItem
import elnovia.ui.components.tree.TreeItemDecoration
import elnovia.ui.components.tree.TreeItemOpts
import elnovia.ui.components.tree.TreeViewOptions
import elnovia.ui.components.tree.defaultTreeItemDecorationModifier
import elnovia.ui.components.tree.treeModel

/**
 * The view type carries no arguments, so Unit's serializer is used for it.
 */
fun ContributionScope.healthCheckExt() {
    viewType(ViewTypeId("health-check"), Unit.serializer()) { HealthCheckViewTypeDefinition() }
    topologyRenderers()
    backendServiceDetails()
    serviceDetailsRenderer(JvmProjectModelApi, JvmProjectModelServiceDetails)
    serviceDetailsRenderer(DiagnosticsApi, DiagnosticsServiceDetails)
    serviceDetailsRenderer(RosettaApi, RosettaServiceDetails)
    healthCheckRenderer(DocumentEntity, DocumentEntityDetails)
}

@Composable
internal fun ElnoviaContext.healthCheckView(healthCheckTab: HealthCheckTabEntity) {
  // The root row shows the workspace's readable name, or "Workspace" when there is no current
  // workspace. It cannot be selected, so the details pane only ever shows a child item.
  val rootItem = TreeItem(
    key = Unit,
    data = this,
    expandable = true,
    isLeaf = false,
    selectable = false,
    content = healthCheckTreeItemContent(currentWorkspace()?.readableName() ?: "Workspace"),
    children = HealthCheckTreeModelItems(this),
  )
  // Tree state is keyed by this tab entity and a fixed name, and starts from
  // HealthCheckTreeStateDefault.
  val treeState = durableState(healthCheckTab, "healthCheckTab", HealthCheckTreeStateDefault)
  val treeModel = treeModel(
    rootItem,
    TreeViewOptions(
      speedSearchOptions = SpeedSearchOptions.Default(),
      itemSpacing = defaultListItemSpacing(),
    ),
    treeState,
  )

  // The same policy object goes to both the split state factory and MainDetail, so the two share
  // one stretch rule.
  val splitStretchPolicy =
    StretchPolicy.PartPreserve(SplitPart.FIRST, 240.dp, 24.dp)
  val splitState = stateWithDurableInit(
    HealthCheckDurableInitKey,
    HealthCheckSplitStateFactory(splitStretchPolicy),
    HealthCheckSplitStateCell(healthCheckTab),
  )

  MainDetail(
    main = treeModel,
    modifier = Modifier.background(theme[ThemeKeys.islandBackground]),
    stretchPolicy = splitStretchPolicy,
    splitState = splitState,
    details = { _, _ ->
      val selected = treeModel.selectedItem()
      if (selected == null) emptyDetailsView() else HealthCheckViewDetails(treeModel, healthCheckTab)(this, selected, null)
    },
  )
}

@Composable
fun ElnoviaContext.healthCheckTreeItemContent(
  label: String,
  color: Color = theme[ThemeKeys.textPrimary],
  post: ElnoviaContext.() -> Unit = {},
): ElnoviaContext.(TreePath, TreeItemOpts) -> Unit {
  // The returned lambda runs once per row and receives that row's path and options, which both the
  // decoration and its inner content use.
  return { path, opts ->
    TreeItemDecoration(
      path,
      opts,
      HealthCheckItemCellColors,
      defaultTreeItemDecorationModifier(),
      HealthCheckTreeItemDecoration(label, opts, color, post),
    )
  }
}

@Composable
fun ElnoviaContext.healthCheckTreeNode(
  id: String,
  label: String,
  isDefault: Boolean = false,
  color: Color = theme[ThemeKeys.textPrimary],
  children: ClosureContext.() -> List<TreeItem<*>>,
): TreeItem<Any> {
  // A node starts expanded only when isDefault is true. Its label also serves as its speed-search
  // text, so a search matches what the row displays.
  return TreeItem(
    key = id,
    data = Unit,
    expandable = true,
    expanded = isDefault,
    children = children,
    speedSearchText = label,
    content = healthCheckTreeItemContent(label, color),
  )
}

@Composable
fun ElnoviaContext.editorView(editorState: StateCell<SimpleEditorState>) {
  // For example, 10 lines at a 16dp line height give 184dp. With 30 lines the result is 504dp,
  // which the cap reduces to 400dp.
  val editorLineHeight = editorLineHeight()
  // room for every line plus padding, capped at 400dp below
  val height = editorLineHeight * editorState.read().editorLayout.linesCache.linesCount().toInt() + 24.dp

  // Clipping comes before the background, so the background is drawn with the rounded corners.
  withModifier(
    Modifier
      .clip(RoundedCornerShape(6.dp))
      .background(theme[ThemeKeys.islandBackground])
      .heightIn(max = min(height, 400.dp))
  ) {
    simpleScrollableEditorView(editorState)
  }
}

@Composable
internal fun ElnoviaContext.rosettaServiceView(rosettaService: Service<RosettaApi>) {
  // The readout shows false until the RPC result arrives.
  val rosettaEmulationState = state { false }
  // The call runs in the background. Its result replaces the state value, so the Text below then
  // shows the reported value.
  LaunchedBackgroundEffect {
    diagnosticsRpcCall(rosettaService) { rosettaApi -> rosettaApi.isRosettaEmulation() }.let { rosettaEmulation ->
      rosettaEmulationState.update { rosettaEmulation }
    }
  }
  Column {
    Row {
      Text("Rosetta emulation: ${rosettaEmulationState.read()}")
    }
  }
}

@Composable
internal fun ElnoviaContext.emptyDetailsView() {
  // A horizontal bias of 0 centres the text across the box. A vertical bias of -0.33 places it
  // about a third of the way from the centre toward the top.
  Box(contentAlignment = BiasAlignment(0f, -0.33f)) {
    Text(
      "Select service to see details",
      color = theme[ThemeKeys.textSecondary],
    )
  }
}
