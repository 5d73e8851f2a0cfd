// Stand-in for the host UI toolkit's components: what a click handler runs in.
package fleet.compose.theme.components.modifiers

class ClickHandlerScope(val clickCount: Int = 1) : elnovia.ClosureContext {
  /** The context of the clicked element, that actions are performed in. */
  val actionContext: elnovia.model.ActionContext = elnovia.model.ActionContext()
}
