// Stand-in for the host UI toolkit's actions: the id of an action.
package elnovia.model

data class ActionId(val id: String) : Trigger
