/*
 * Shows the popup of a navigation bar segment and the symbol tree inside it. The class turns the
 * shared popupState into a shown flag for this segment. It then opens a closeable popup above the
 * segment, running left to right, that closes on an outside click. The extension function of the
 * same name builds a symbol tree from the editor document's syntaxes and renders it as a TreeView.
 * Confirming a single symbol navigates to it, returns focus to the editor and cancels the popup.
 */
package fleet.frontend.navigationBar

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import fleet.api.FileAddress
import fleet.compose.theme.getDefaultPopupModifier
import fleet.frontend.LocalPluginScope
import fleet.frontend.lang.getSyntaxes
import fleet.frontend.lang.symbolTree
import fleet.frontend.lang.symbols.nodeToAspect
import fleet.frontend.lang.symbols.treeItem
import fleet.frontend.layout.ShowOpts
import fleet.frontend.navigation.navigate
import fleet.frontend.ui.editor.EditorStatusBarData
import fleet.frontend.ui.layout.window.LocalWindowEntity
import fleet.kernel.saga
import elnovia.ClosureContext
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.memo
import elnovia.model.CommonTrigger
import elnovia.model.PopupDirection
import elnovia.model.PopupPlace
import elnovia.model.Propagate
import elnovia.model.performAction
import elnovia.state
import elnovia.ui.components.PopupPosition
import elnovia.ui.components.list.defaultListItemSpacing
import elnovia.ui.components.tree.TreeView
import elnovia.ui.components.tree.TreeViewOptions
import elnovia.ui.components.withCloseablePopup
import elnovia.ui.withModifier

internal class NavigationBarPopupContent(
  private val popupState: StateCell<Pair<Int?, NavigationBarPopupType>>,
  private val activeIdx: Int?,
  private val idx: Int,
  private val fileAddrAtIndex: FileAddress,
  private val menuType: NavigationBarPopupType,
  private val minWidth: Dp,
  private val maxWidth: Dp,
  private val maxHeight: Dp,
  private val data: State<EditorStatusBarData>,
  private val requestEditorFocus: (ClosureContext) -> Unit,
  private val fileAddress: FileAddress,
  private val component: String,
) : ((ElnoviaContext) -> Unit) {
  override fun invoke(withModifier: ElnoviaContext) {
    // The shown flag is derived from popupState, activeIdx and idx through IsPopupShown. Writes go
    // through NavigationBarShownStateCallback.
    val shownState =
      withModifier.state(IsPopupShown(popupState, activeIdx, idx),
                         NavigationBarShownStateCallback(popupState, activeIdx))
    // The builder and the popup body receive the same popupState cell, so both work on one shared
    // record.
    withModifier.withCloseablePopup(shownState = shownState,
                                    content = NavigationBarPopupBuilder(fileAddrAtIndex,
                                                                         menuType,
                                                                         minWidth,
                                                                         maxWidth,
                                                                         maxHeight,
                                                                         data,
                                                                         requestEditorFocus,
                                                                         popupState),
                                    position = PopupPosition(place = PopupPlace.Top,
                                                             direction = PopupDirection.LeftToRight),
                                    closeOnOutsideClick = true,
                                    popupBody = NavigationBarCloseablePopup(idx,
                                                                       fileAddrAtIndex,
                                                                       fileAddress,
                                                                       component,
                                                                       shownState,
                                                                       popupState)
    )
  }
}

internal fun ElnoviaContext.NavigationBarPopupContent(
  minWidth: Dp,
  maxWidth: Dp,
  maxHeight: Dp,
  data: State<EditorStatusBarData>,
  fileAddress: FileAddress,
  requestEditorFocus: (ClosureContext) -> Unit,
) {
  // widthIn keeps the popup between minWidth and maxWidth, while the height is only capped. The
  // default popup modifier is appended after the size and padding rules.
  val modifier = Modifier
    .widthIn(minWidth, maxWidth)
    .heightIn(max = maxHeight)
    .padding(vertical = 4.dp)
    .then(getDefaultPopupModifier())

  // Rebuilt from data.value inside memo, so the tree follows editor changes. It is null when there
  // is no editor or document, when the aspect result is empty, or when no syntax list exists. For
  // example, a document with syntaxes but an empty aspect result yields null, and nothing is
  // drawn.
  val root = memo {
    val editorStatusBarData = data.value
    val languageId = editorStatusBarData.language
    val ast = editorStatusBarData.editor?.document?.let { getSyntaxes(it) }?.mapNotNull { it.astAdjusted }
    val nodeAspect = editorStatusBarData.editor?.document?.let { nodeToAspect(it, languageId) }
    if (nodeAspect != null && nodeAspect.isNotEmpty() && ast != null) {
      symbolTree(ast.map { it.root() }, nodeAspect)
    }
    else null
  }

  // Read during composition and captured, so onConfirm uses the window that was current when the
  // popup was built.
  val window = LocalWindowEntity.current
  val symbolItem = root?.let { treeItem(it, true) }

  symbolItem?.let {
    val pluginScope = LocalPluginScope.current
    val model = navigationBarTreeModel(
      root = it,
      options = TreeViewOptions(
        contentPadding = PaddingValues(vertical = 6.dp),
        itemSpacing = defaultListItemSpacing()
      ),
      onConfirm = { symbols ->
        // Navigate to the single confirmed symbol and close the popup
        symbols.singleOrNull()?.item?.let {
          // Prefers the start of the symbol's name range and falls back to the start of its whole
          // range. With zero or several confirmed symbols, or with neither range, nothing happens
          // and the popup stays open.
          it.nameRange?.start ?: it.range?.start
        }?.also { offset ->
          pluginScope.saga {
            navigate(fileAddress, offset, ShowOpts(concrete = window))
            // Runs inside the saga after navigate, passing the onConfirm receiver as the
            // ClosureContext.
            requestEditorFocus(this@navigationBarTreeModel)
          }
          // Issued outside the saga block, right after the saga is started.
          actionContext.performAction(CommonTrigger.Cancel)
        }
        Propagate.STOP
      },
    )
    withModifier(modifier) {
      TreeView(model)
    }
  }
}
