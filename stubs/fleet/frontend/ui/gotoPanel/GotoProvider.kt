// Stand-in for the host's goto panel: what turns a typed query into a result.
package fleet.frontend.ui.gotoPanel

import elnovia.model.ActionContext

interface GotoProvider<T> {
  fun confirm(actionContext: ActionContext, query: String): Result<T>
}
