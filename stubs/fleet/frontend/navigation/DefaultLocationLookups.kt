// Stand-in for the host's navigation: a default location that a lookup decides, in the scope of an action's context.
package fleet.frontend.navigation

import elnovia.model.ActionContext
import elnovia.model.LookupScope

/** The location [lookup] gives, looked up in an empty action context. */
fun <T> DefaultLocationBuilder<T>.DefaultLocation(lookup: (LookupScope) -> T?): DefaultLocation<T> =
  DefaultLocation { lookup(object : LookupScope { override val actionContext: ActionContext = ActionContext() }) }
