// Stand-in for the host UI toolkit's actions: an action by its id and text; its body states what it needs and does; triggers also invoke it.
package elnovia.model

class Action(val id: ActionId, val text: String, val body: ActionBuilder.() -> Unit, val triggers: Set<Trigger> = emptySet()) {
  val identifier: ActionId get() = id

  /** How the action is shown where no context names it otherwise: its own text. */
  val defaultPresentation: ActionPresentation get() = ActionPresentation(text)

  /** The keys its body requires of a context. */
  val requirements: List<FocusDataKey<*, *>> get() = ActionBuilder(ActionContext()).apply(body).requiredKeys
}
