/*
 * Builds an action that reads the problem data under SmartProblemDataKey and passes it to a
 * caller's callback, then contributes that action.
 */
@file:JvmName("SmartModeProblemActionEntityKt")

package fleet.plugins.smartMode.frontend.api

import fleet.frontend.actions.actions
import fleet.kernel.plugins.ContributionScope
import fleet.plugins.smartMode.common.api.SmartModeProblemDomain
import fleet.util.openmap.SerializableOpenMap
import elnovia.model.Action
import elnovia.model.ActionId
import elnovia.model.PerformScope
import elnovia.model.UniqueDataKey
import elnovia.model.buildAction

val SmartProblemDataKey: UniqueDataKey<SerializableOpenMap<SmartModeProblemDomain>> = UniqueDataKey("fleet.frontend/smartModeProblemData")

fun ContributionScope.registerSmartModeProblemAction(
  identifier: ActionId,
  name: String,
  callback: PerformScope.(SerializableOpenMap<SmartModeProblemDomain>) -> Unit,
): Action {
  val action = buildAction(identifier, name) {
    // getValue reads this handle below to pass the problem data to the callback.
    val dataReq = required(SmartProblemDataKey)
    this.callback {
      callback(this, getValue(dataReq))
    }
  }
  // The action is contributed before it is returned, so the caller gets the same instance that was
  // registered.
  actions(action)
  return action
}
