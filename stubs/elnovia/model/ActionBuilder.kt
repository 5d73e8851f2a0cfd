// Stand-in for the host UI toolkit's actions: runs an action's body against a context, collecting what it needs and its callback.
package elnovia.model

class ActionBuilder(private val context: ActionContext) {
  /** A value the action reads from the context. */
  class Requirement<T>(val value: T)

  /** False once a required value is missing from the context. */
  var available: Boolean = true
    private set
  var callback: (() -> Unit)? = null
    private set

  fun <T> required(key: UniqueDataKey<T>): Requirement<T> {
    val values = context.all(key)
    if (values.isEmpty()) available = false
    @Suppress("UNCHECKED_CAST")
    return Requirement(values.lastOrNull() as T)
  }

  fun <T> optional(key: UniqueDataKey<T>): Requirement<T?> = Requirement(context.all(key).lastOrNull())

  fun callback(f: () -> Unit) {
    callback = f
  }

  fun <T> getValue(requirement: Requirement<T>): T = requirement.value
}
