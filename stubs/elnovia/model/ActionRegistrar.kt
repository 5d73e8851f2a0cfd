// Stand-in for the host UI toolkit's actions: what an `actions { }` block registers its actions through.
package elnovia.model

class ActionRegistrar {
  val registered: MutableList<Action> = mutableListOf()

  fun action(id: ActionId, name: String, builder: ActionBuilder.() -> Unit): Action =
    Action(id, name, builder).also { registered.add(it) }

  /** The action that does what [handler] does. */
  fun action(id: ActionId, name: String, handler: ActionHandler): Action = action(id, name) { callback(handler.perform) }
}
