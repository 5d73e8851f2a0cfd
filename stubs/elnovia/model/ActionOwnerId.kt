// Stand-in for the host UI toolkit's actions: names the owner of a part of a view that actions are looked up for.
package elnovia.model

data class ActionOwnerId(val id: String)
