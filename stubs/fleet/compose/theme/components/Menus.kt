// Stand-in for the host UI toolkit's components: a menu (recorded, not drawn) and the element a context click opens one on.
package fleet.compose.theme.components

import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.PointerInputChange
import elnovia.ElnoviaContext
import elnovia.model.ActionContext

fun ElnoviaContext.Menu(items: List<MenuItem>, modifier: Modifier = Modifier) = layout("Menu") {
  for (item in items) when (item) {
    is MenuItem.Action -> layout("MenuItem", item.name, { item.action(ActionContext()) })
    MenuItem.Separator -> layout("Separator")
    is MenuItem.Text -> layout("Text", item.text)
    is MenuItem.MenuEntry -> layout(if (item.enabled) "MenuItem" else "MenuItem (disabled)", item.text)
  }
}

/** A context click (the right button) on the element runs [onPress]. */
fun Modifier.contextMenuClickableModifier(onPress: (PointerInputChange) -> Unit): Modifier = then("contextMenuClick", onPress)

/** The same with the entry at [selectedItemIndex] under the cursor; the stand-in records the entries alike. */
fun ElnoviaContext.Menu(items: List<MenuItem>, selectedItemIndex: Int?, focusManaged: Boolean) = Menu(items)

/** The plain menu. */
fun ElnoviaContext.BasicMenu(items: List<MenuItem>, modifier: Modifier = Modifier) = Menu(items, modifier)

/** [content], on which a context click opens the menu [menuTrigger] builds (the stand-in opens no menus). */
fun ElnoviaContext.withMenu(menuTrigger: ElnoviaContext.(ActionContext) -> List<MenuItem>, content: ElnoviaContext.() -> Unit) = content()

/** [content], on which a context click opens [menu]; where [focusable], the menu takes the focus (the stand-in opens no menus). */
@Suppress("UNUSED_PARAMETER")
fun ElnoviaContext.withMenu(menu: Menu, focusable: Boolean, content: ElnoviaContext.() -> Unit) = content()
