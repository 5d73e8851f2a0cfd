/*
 * Label content for the timeout field that renders its name, with the millisecond unit, through
 * renderName.
 */
package fleet.ai.completion.frontend.debug.invocation

import fleet.plugins.misc.frontend.settings.renderName
import elnovia.ElnoviaContext

internal object TimeoutLabel : (ElnoviaContext) -> Unit {
  override fun invoke(context: ElnoviaContext) {
    context.renderName("Timeout (ms)", null)
  }
}
