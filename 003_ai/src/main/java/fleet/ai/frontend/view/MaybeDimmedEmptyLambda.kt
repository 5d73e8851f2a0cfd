/*
 * A no-op renderer: invoking it with any context draws nothing.
 */
package fleet.ai.frontend.view

import elnovia.ElnoviaContext

/**
 * Renders nothing.
 */
internal object MaybeDimmedEmptyLambda : (ElnoviaContext) -> Unit {
  override fun invoke(context: ElnoviaContext) {
  }
}
