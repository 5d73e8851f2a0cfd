/*
 * Checkbox label content that renders the name for the control model option through renderName.
 */
package fleet.ai.completion.frontend.debug.invocation

import fleet.plugins.misc.frontend.settings.renderName
import elnovia.ElnoviaContext

internal object ControlModelLabel : (ElnoviaContext) -> Unit {
  override fun invoke(context: ElnoviaContext) {
    context.renderName("Use control model", null)
  }
}
