// Stand-in for the host UI toolkit's actions: building actions and performing one by its id.
package elnovia.model

import fleet.kernel.plugins.ContributionRegistry

fun buildAction(id: ActionId, text: String, body: ActionBuilder.() -> Unit): Action = Action(id, text, body)

/**
 * Performs the action [id] that the context offers, else the contributed one, when the context holds all it requires.
 * Returns whether it ran.
 */
fun performAction(context: ActionContext, id: ActionId): Boolean {
  val candidates = context.all(CommonDataKeys.contextActions).reversed() +
                   ContributionRegistry.all("action").mapNotNull { it.value as? Action }
  for (action in candidates.filter { it.id == id }) {
    val builder = ActionBuilder(context).apply(action.body)
    val callback = builder.callback
    if (builder.available && callback != null) {
      callback()
      return true
    }
  }
  return false
}
