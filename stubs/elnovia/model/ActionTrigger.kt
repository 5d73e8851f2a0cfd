// Stand-in for the host UI toolkit's actions: a trigger bound to the action of one id.
package elnovia.model

open class ActionTrigger(val id: ActionId) : Trigger {
  override fun toString(): String = id.id
}
