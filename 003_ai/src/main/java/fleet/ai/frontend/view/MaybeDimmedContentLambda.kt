/*
 * Forwards the given context unchanged to the wrapped content function and adds nothing else.
 */
package fleet.ai.frontend.view

import elnovia.ElnoviaContext

/**
 * Renders the wrapped content.
 */
internal class MaybeDimmedContentLambda(
  private val content: (ElnoviaContext) -> Unit,
) : (ElnoviaContext) -> Unit {
  override fun invoke(context: ElnoviaContext) {
    content.invoke(context)
  }
}
