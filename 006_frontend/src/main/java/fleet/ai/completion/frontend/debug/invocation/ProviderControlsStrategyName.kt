/*
 * Renders the fixed label "Current strategy" through renderName, passing null as its second
 * argument.
 */
package fleet.ai.completion.frontend.debug.invocation

import fleet.plugins.misc.frontend.settings.renderName
import elnovia.ElnoviaContext

internal object ProviderControlsStrategyName : (ElnoviaContext) -> Unit {
  override fun invoke(context: ElnoviaContext) {
    context.renderName("Current strategy", null)
  }
}
