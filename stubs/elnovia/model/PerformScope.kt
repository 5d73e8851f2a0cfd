// Stand-in for the host UI toolkit's actions: what an action's callback runs in (its context, and a scope for its work).
package elnovia.model

import kotlinx.coroutines.CoroutineScope

class PerformScope(override val actionContext: ActionContext, val coroutineScope: CoroutineScope) : LookupScope, elnovia.ClosureContext {
  fun <T> getValue(requirement: Requirement<T>): T = requirement.value
}
