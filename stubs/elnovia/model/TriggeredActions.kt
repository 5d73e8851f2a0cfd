// Stand-in for the host UI toolkit's actions: an action built for a trigger; its id is the trigger's own, or one named after it.
package elnovia.model

fun buildAction(trigger: Trigger, displayName: String, body: ActionBuilder.() -> Unit): Action =
  when (trigger) {
    is ActionId -> Action(trigger, displayName, body)
    is ActionTrigger -> Action(trigger.id, displayName, body, setOf(trigger))
    else -> Action(ActionId(trigger.toString()), displayName, body, setOf(trigger))
  }
