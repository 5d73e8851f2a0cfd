// Stand-in for the host UI toolkit's actions: what an action's work sees, the context it was performed with.
package elnovia.model

interface LookupScope {
  val actionContext: ActionContext

  /** The same context, under its internal name. */
  val __internalActionContext: ActionContext get() = actionContext
}
