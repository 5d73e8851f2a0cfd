// Stand-in for the host UI toolkit's actions: an action by its id and text; its body states what it needs and does; triggers also invoke it.
package elnovia.model

class Action(val id: ActionId, val text: String, val body: ActionBuilder.() -> Unit, val triggers: Set<Trigger> = emptySet())
