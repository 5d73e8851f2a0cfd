package fleet.frontend.navigationBar

import androidx.compose.foundation.focusGroup
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.unit.dp

import fleet.api.FileAddress
import fleet.ast.NodeWithAspect
import fleet.frontend.lang.PresentableNodeAspect
import fleet.frontend.ui.editor.EditorStatusBarData

import elnovia.ClosureContext
import elnovia.StateCell
import elnovia.memo
import elnovia.remember
import elnovia.scope
import elnovia.ui.core.ActionContext
import elnovia.ui.core.ActionContextCollector
import elnovia.ui.core.boundary

/**
 * Content of the navigation bar row
 */
fun RowScope.NavigationBarRowContent(
    showLeadingSeparator: Boolean,
    pathComponents: List<String>,
    fileAddress: FileAddress,
    namedParentAstNodeWithAspect: State<NodeWithAspect<PresentableNodeAspect>?>,
    popupState: StateCell<Pair<Int?, NavigationBarPopupType>>,
    data: State<EditorStatusBarData>,
    requestEditorFocus: (ClosureContext) -> Unit
) {
    
    // Add leading separator
    if (showLeadingSeparator) {
        pathSeparator()
    }
    
    // Popup size limits
    val MIN_POPUP_WIDTH = 260.dp
    // The same popup limits go to both the path menus and the parent segment, so their popups
    // share one size range.
    val MAX_POPUP_WIDTH = 600.dp
    val MAX_POPUP_HEIGHT = 600.dp
    
    // Index of the segment whose popup is open and the type of that popup
    val (activeIdx, activePopupType) = popupState.read()
    
    // scope(idx) keys the remembered FocusRequester and ActionContextCollector by position, so
    // they survive recomposition while a segment keeps its index, but they follow the index rather
    // than the text when the path changes.
    pathComponents.forEachIndexed { idx, component ->
        scope(idx) {
            // Each segment has its own FocusRequester
            val focusRequester = remember { FocusRequester() }
            // Remembered so this segment keeps one collector across recompositions instead of
            // getting a new one each time.
            val actionContextCollector = remember { ActionContextCollector() }
                
            // Address of this component, counted back from the end of the path
            val fileAddrAtIndex = fileAddrAtIndex(fileAddress, pathComponents.size - 1 - idx)
                
            boundary {
                ActionContext(collector = actionContextCollector) {
                    // activeIdx and activePopupType come from a single read of popupState before
                    // the loop, so every segment compares against the same value.
                    NavigationBarItemFocusContent(actionContextCollector, focusRequester, fileAddrAtIndex, popupState, idx, activeIdx,
                                                  activePopupType, MIN_POPUP_WIDTH, MAX_POPUP_WIDTH, MAX_POPUP_HEIGHT, data,
                                                  requestEditorFocus, fileAddress, component)(this)
                }
            }
        }
        
        // Add separator between components, but not after the last one
        if (idx != pathComponents.lastIndex) {
            // Only separators between segments are drawn here; the leading one depends on
            // showLeadingSeparator, so an empty path draws at most that one.
            pathSeparator()
        }
    }
    
    // Name of the nearest named parent node, shown after the path if present
    val parentName = memo(NavigationBarItemNameMemo(namedParentAstNodeWithAspect))
    // parentName is null when there is no node or it has no name; then no parent segment is shown.
    if (parentName != null) {
        // Create a FocusRequester for the parent segment
        val focusRequester = remember { FocusRequester() }
        
        Row(
            modifier = Modifier.focusRequester(focusRequester).focusGroup(),
            verticalAlignment = Alignment.CenterVertically
        ) {
            PathSegment(pathComponents, popupState, activeIdx, MIN_POPUP_WIDTH, MAX_POPUP_WIDTH, MAX_POPUP_HEIGHT, data, fileAddress,
                        requestEditorFocus, parentName)(this)
        }
    }
}
