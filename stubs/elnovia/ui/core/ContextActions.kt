// Stand-in for the host UI toolkit's core: the actions an element offers to the keys pressed in it, and the context it collects actions in.
package elnovia.ui.core

import androidx.compose.ui.Modifier
import elnovia.ElnoviaContext
import elnovia.model.Action

/** The element answers with [actions] before those of the elements around it. */
fun Modifier.overrideContextActions(actions: List<Action>): Modifier = then("contextActions", actions)

/** The same, the actions given one by one. */
fun Modifier.overrideContextActions(vararg actions: Action): Modifier = overrideContextActions(actions.toList())

/** Lays out [content] with [collector] gathering its action context. */
fun ElnoviaContext.ActionContext(collector: ActionContextCollector, content: ElnoviaContext.() -> Unit) = content()

/** A focus target that the host's key handling names. */
enum class FocusKey { KeyboardFocusedElement }

/** The requester of the element that [key] names in this window. */
fun ElnoviaContext.getKey(key: FocusKey): androidx.compose.ui.focus.FocusRequester =
  slot(listOf(key)) { androidx.compose.ui.focus.FocusRequester() }

/** The element offers [actions] while it has the focus. */
fun Modifier.contextActions(vararg actions: Action): Modifier = then("contextActions", actions.toList())

/** The same for a list of [actions]. */
@JvmName("contextActionsOfList")
fun Modifier.contextActions(actions: List<Action>): Modifier = then("contextActions", actions)
