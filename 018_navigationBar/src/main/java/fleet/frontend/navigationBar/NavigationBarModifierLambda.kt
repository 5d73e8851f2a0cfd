/*
 * Renders the navigation bar from two compose cells: the current file address and the named parent
 * AST node. `navigationBarCells` passes both cells, with a consumer built by
 * `navigationBarCellConsumer`, to `CellConsumer`. The consumer draws nothing while the file
 * address is null. Otherwise it picks the path components, holds the popup state, counts the
 * items, and lays out a status-bar-height row. That row's context actions get the item count and
 * popup state, and its content gets the same data.
 */
package fleet.frontend.navigationBar

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fleet.api.FileAddress
import fleet.ast.NodeWithAspect
import fleet.compose.runtime.CellConsumer
import fleet.compose.runtime.ComposeCell
import fleet.frontend.lang.PresentableNodeAspect
import fleet.frontend.ui.editor.EditorStatusBarData
import fleet.frontend.ui.editor.statusBarHeight

import elnovia.ClosureContext
import elnovia.ElnoviaContext
import elnovia.memo
import elnovia.state
import elnovia.ui.core.overrideContextActions

/**
 * The consumer's parameters take the two cells' values as `State` objects, in the same order.
 */
internal fun ElnoviaContext.navigationBarCells(
  fileAddress: ComposeCell<FileAddress?>,
  namedParentAstNodeWithAspect: ComposeCell<NodeWithAspect<PresentableNodeAspect>?>,
  requestEditorFocus: (ClosureContext) -> Unit,
  data: State<EditorStatusBarData>,
) {
  CellConsumer(
    fileAddress,
    namedParentAstNodeWithAspect,
    navigationBarCellConsumer(requestEditorFocus, data)
  )
}

internal fun navigationBarCellConsumer(
  requestEditorFocus: (ClosureContext) -> Unit,
  data: State<EditorStatusBarData>,
): (ElnoviaContext.(State<FileAddress?>, State<NodeWithAspect<PresentableNodeAspect>?>) -> Unit) = {
  fileAddress: State<FileAddress?>,
  namedParentAstNodeWithAspect: State<NodeWithAspect<PresentableNodeAspect>?>,
  ->
  val currentFileAddress: FileAddress? = fileAddress.value
  if (currentFileAddress != null)
  {
    // Relative components are memoized per file address.
    val relativePathComponents = memo(RelativePathComponents(currentFileAddress))
    val absolutePathComponents = currentFileAddress.path.components
    // Relative components win; the absolute path components are used only when no relative form
    // exists.
    val pathComponents = relativePathComponents ?: absolutePathComponents
    // True only when the chosen list equals the absolute components, so a relative path shows no
    // leading separator.
    val showLeadingSeparator = pathComponents == absolutePathComponents
    val popupState = state(InitialPopupState)
    // A path of 3 components plus a named parent gives 4 items for keyboard navigation.
    val hasNamedParent = memo { namedParentAstNodeWithAspect.value != null }
    // the named parent node, when present, takes one more item after the path components
    val totalItemsCount = if (hasNamedParent) pathComponents.size + 1 else pathComponents.size
    Row(
      modifier = Modifier
        .height(statusBarHeight)
        .padding(horizontal = 6.dp)
        .overrideContextActions(navigationBarContextActions(totalItemsCount, popupState, requestEditorFocus)),
      verticalAlignment = Alignment.CenterVertically,
    ) {
      NavigationBarRowContent(
        showLeadingSeparator,
        pathComponents,
        currentFileAddress,
        namedParentAstNodeWithAspect,
        popupState,
        data,
        requestEditorFocus
      )
    }
  }
}
