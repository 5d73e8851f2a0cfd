/*
 * Checkbox label content that renders the name for the local applicability check through
 * renderName.
 */
package fleet.ai.completion.frontend.debug.invocation

import fleet.plugins.misc.frontend.settings.renderName
import elnovia.ElnoviaContext

internal object CheckApplicabilityLabel : (ElnoviaContext) -> Unit {
  override fun invoke(context: ElnoviaContext) {
    context.renderName("Check for applicability locally", null)
  }
}
