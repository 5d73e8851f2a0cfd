// Stand-in for the host UI toolkit's list model: a request that a list scroll to the item of [key] (a new [timestamp] asks again).
package elnovia.model.components

data class ListScrollCommand(
  val key: Any?,
  val xKind: Any? = null,
  val yKind: Any? = null,
  val timestamp: Int = 0,
  val autoDispose: Boolean = true,
)
