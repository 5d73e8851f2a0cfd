/*
 * Renders the popup body for the chosen popup type. It collects the action context once, builds a
 * size modifier from the width and height bounds, and then does one of two things: it wraps a
 * files tree block in the default popup styling, or it assembles a context menu from four action
 * groups. Any other type renders nothing. Each composable call sits inside its own enter/exit
 * scope pair, and these pairs must stay balanced.
 */
package fleet.frontend.navigationBar

import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.widthIn
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import fleet.compose.theme.components.Menu
import fleet.compose.theme.components.MenuItem
import fleet.compose.theme.defaultPopupModifier
import fleet.frontend.filetree.WorkspaceTreeActions
import fleet.frontend.filetree.fsentry.internal.FSEntry
import fleet.frontend.ui.editor.EditorStatusBarData
import kotlin.jvm.internal.Lambda
import elnovia.ClosureContext
import elnovia.ElnoviaContext
import elnovia.impl.RTclosure
import elnovia.impl.RTenterScope
import elnovia.impl.RTexitScope
import elnovia.model.ActionContext
import elnovia.ui.core.ActionContextCollector
import elnovia.ui.withModifier

internal class PopupContentBlock(private val popupActionContextCollector: ActionContextCollector, private val menuType: NavigationBarPopupType, private val entry: FSEntry?, private val minWidth: Dp, private val maxWidth: Dp, private val maxHeight: Dp, private val editorStatus: State<EditorStatusBarData>, private val requestEditorFocus: (ClosureContext) -> Unit) : Function1<ElnoviaContext, Unit>, Lambda<Unit>(1) {

  override fun invoke(context: ElnoviaContext): Unit = run {
    // Collected on every invocation, and the same context is passed to all four menu item
    // builders.
    val actionContext: ActionContext = popupActionContextCollector.collectActionContext()
    // Width is bounded on both sides but height only from above, so content shorter than the
    // maximum sets the height.
    val sizeModifier = Modifier.widthIn(minWidth, maxWidth).heightIn(max = maxHeight)
    when (menuType) {
      NavigationBarPopupType.Tree -> {
        RTenterScope(context, 19)
        val popupModifier = context.defaultPopupModifier
        RTexitScope(context)
        RTenterScope(context, 22)
        // The three values handed to the block are also passed as the closure's array argument.
        val treeBlock = RTclosure(arrayOf(entry, editorStatus, requestEditorFocus), FilesTreeWithModifierBlock(entry, editorStatus, requestEditorFocus))
        context.withModifier(sizeModifier.then(popupModifier), treeBlock)
        RTexitScope(context)
      }
      NavigationBarPopupType.ContextMenu -> {
        RTenterScope(context, 18)
        // Menu groups: new, open, modification and copy/paste, separated from each other
        RTenterScope(context, 14)
        val newItems = WorkspaceTreeActions.newContextMenuItems(context, actionContext)
        RTexitScope(context)
        val withNewItems = newItems + MenuItem.Separator
        // Open items need an entry. With no entry, or a null result, the group is empty, but its
        // separator is still appended.
        val openItems = if (entry != null) {
          RTenterScope(context, 15)
          val items = WorkspaceTreeActions.openContextMenuItems(context, entry, actionContext)
          RTexitScope(context)
          items ?: emptyList()
        }
        else {
          emptyList()
        }
        val withOpenItems = withNewItems + openItems + MenuItem.Separator
        RTenterScope(context, 16)
        val modificationItems = WorkspaceTreeActions.modificationContextMenuItems(context, false, actionContext)
        RTexitScope(context)
        val withModificationItems = withOpenItems + modificationItems + MenuItem.Separator
        RTenterScope(context, 17)
        val copyPasteItems = WorkspaceTreeActions.copyPasteContextMenuItems(context, actionContext)
        RTexitScope(context)
        // Copy/paste items end the list with no trailing separator. With no entry the list is: new
        // items, two adjacent separators, modification items, a separator, copy/paste items.
        context.Menu(withModificationItems + copyPasteItems, sizeModifier)
        RTexitScope(context)
      }
      else -> {
      }
    }
  }
}
