// Stand-in for the host UI toolkit's actions: performing an action and waiting for the work its callback starts.
package elnovia.model

import kotlinx.coroutines.coroutineScope

/** Performs [action] when the context holds all it requires, and returns once the work it started has ended; returns whether it ran. */
suspend fun performActionAndWait(context: ActionContext, action: Action): Boolean {
  val builder = ActionBuilder(context).also { it.name = action.text }.apply(action.body)
  val callback = builder.callback
  if (!builder.available || builder.hidden || callback == null) return false
  coroutineScope { PerformScope(context, this).callback() }
  return true
}
