/*
 * Draws the mock-response checkbox label; being stateless, one shared object serves every use.
 */
package fleet.ai.completion.frontend.debug.invocation

import fleet.plugins.misc.frontend.settings.renderName
import elnovia.ElnoviaContext

internal object MockCheckboxLabelBlock : (ElnoviaContext) -> Unit {
  override fun invoke(elnovia: ElnoviaContext): Unit {
    elnovia.renderName("Mock response", null)
  }
}
