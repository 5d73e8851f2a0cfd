// Stand-in for the host's goto panel: makes a provider each time the panel opens for it.
package fleet.frontend.ui.gotoPanel

import elnovia.ElnoviaContext
import elnovia.model.ActionContext
import elnovia.model.Trigger

interface GotoProviderFactory<T> {
  data class ID(val id: String)

  val name: String
  val plaqueText: String
  val trigger: Trigger?
  val useSelectionForInitialQuery: Boolean
  val ElnoviaContext.placeholderText: String

  fun ElnoviaContext.createProvider(actionContext: ActionContext): GotoProvider<T>
}
