// Stand-in for the host UI toolkit's actions: how an action is offered in a context, as its body names it there.
package elnovia.model

/** The action's presentation in [context], named as its body names it there; null where the context can't offer it. */
fun Action.presentation(context: ActionContext): ActionPresentation? {
  val builder = ActionBuilder(context).also { it.name = text }.apply(body)
  return if (builder.available && !builder.hidden) ActionPresentation(builder.name) else null
}
