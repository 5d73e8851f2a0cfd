// Stand-in for the host UI toolkit's actions: the part of an action's body that reads its requirements and sets its callback.
package elnovia.model

interface PresenterScope {
  fun <T> getValue(requirement: Requirement<T>): T

  fun callback(f: PerformScope.() -> Unit): Presenter

  /** The action's name as shown. */
  val name: String

  /** Names the action as it is offered now. */
  fun setName(name: String)

  /** A hidden action is not offered, and performing it does nothing. */
  fun setHidden(hidden: Boolean)
}
