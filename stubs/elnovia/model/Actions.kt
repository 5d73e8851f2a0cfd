// Stand-in for the host UI toolkit's actions: building actions and performing one by its id or trigger.
package elnovia.model

import fleet.kernel.Transactor
import fleet.kernel.plugins.ContributionRegistry
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

fun buildAction(id: ActionId, text: String, body: ActionBuilder.() -> Unit): Action = Action(id, text, body)

/** Where the work that an action's callback starts runs; the host reports what fails there. */
val actionsScope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default + Transactor.current +
                                                   CoroutineExceptionHandler { _, e -> System.err.println("action failed: $e") })

/**
 * Performs the action [id] that the context offers, else the contributed one, when the context holds all it requires.
 * Returns whether it ran.
 */
fun performAction(context: ActionContext, id: ActionId): Boolean = perform(context) { it.id == id }

/** Performs the first action that [trigger] invokes and that the context holds all it requires for. */
fun performAction(context: ActionContext, trigger: Trigger): Boolean = perform(context) { trigger in it.triggers }

private fun perform(context: ActionContext, which: (Action) -> Boolean): Boolean {
  val candidates = context.all(CommonDataKeys.contextActions).reversed() +
                   ContributionRegistry.all("action").mapNotNull { it.value as? Action }
  for (action in candidates.filter(which)) {
    val builder = ActionBuilder(context).also { it.name = action.text }.apply(action.body)
    val callback = builder.callback
    if (builder.available && !builder.hidden && callback != null) {
      PerformScope(context, actionsScope).callback()
      return true
    }
  }
  return false
}

/** Performs [action] itself, when the context holds all it requires. */
fun performAction(context: ActionContext, action: Action): Boolean =
  performAction(context.put(CommonDataKeys.contextActions, action), action.id)

@JvmName("performActionOf")
fun ActionContext.performAction(id: ActionId): Boolean = performAction(this, id)

@JvmName("performTriggerOf")
fun ActionContext.performAction(trigger: Trigger): Boolean = performAction(this, trigger)

@JvmName("performActionItselfOf")
fun ActionContext.performAction(action: Action): Boolean = performAction(this, action)
