// Stand-in for the host's navigation: declares a view type's default location and the actions that open a view there.
package fleet.frontend.navigation

import elnovia.model.ActionBuilder
import elnovia.model.ActionContext

/** What the opening actions require of their context is stated as in an action's body. */
class DefaultLocationBuilder<T>(context: ActionContext = ActionContext()) : ActionBuilder(context) {
  /** Declares the action that opens a new view of the type; the stand-in offers no such actions. */
  fun defineNewAction() = Unit

  /** The same, with the action's trigger, name and aliases declared by [f]. */
  fun defineNewAction(f: JumpActionBuilder.() -> Unit) {
    newAction = JumpActionBuilder().apply(f)
  }

  var newAction: JumpActionBuilder? = null
    private set

  /** Declares the action that jumps to the view of the type; the stand-in offers no such actions. */
  fun defineJumpAction() = Unit

  /** The same, with the jump action's trigger, name and aliases declared by [f]. */
  fun defineJumpAction(f: JumpActionBuilder.() -> Unit) {
    jumpAction = JumpActionBuilder().apply(f)
  }

  var jumpAction: JumpActionBuilder? = null
    private set

  fun DefaultLocation(location: () -> T?): DefaultLocation<T> = fleet.frontend.navigation.DefaultLocation(location)
}
