// Stand-in for the host's frontend actions: actions that only internal (developer) mode offers.
package fleet.frontend.actions

import elnovia.model.Action
import elnovia.model.ActionContext
import elnovia.model.ActionId
import elnovia.model.Propagate
import elnovia.model.Trigger
import kotlinx.coroutines.CoroutineScope

/** [action], available only where the context is in internal mode. */
fun InternalAction(action: Action): Action = Action(action.id, action.text, {
  internal()
  action.body(this)
}, action.triggers)

/** An internal-mode action that runs [perform] in the scope it is performed in. */
fun InternalAction(id: ActionId, text: String, triggers: Set<Trigger> = emptySet(), perform: CoroutineScope.(ActionContext) -> Propagate): Action =
  InternalAction(Action(id, text, {
    callback { coroutineScope.perform(actionContext) }
  }, triggers))

/** The same, in the form the host's plug-ins call it. */
fun internal(action: Action): Action = InternalAction(action)
