/*
 * Holds a main-part render function as a class instance and passes the context straight to it.
 */
package fleet.frontend.settings.layout

import elnovia.ElnoviaContext

internal class RenderMainPart(
  private val renderMainPart: (ElnoviaContext) -> Unit,
) : (ElnoviaContext) -> Unit {
  override fun invoke(context: ElnoviaContext) {
    renderMainPart(context)
  }
}
