// Stand-in for the host's code vision (fleet.frontend.code.daemon.codeVision.ui): a hint shown above a declaration, and what a click on it does.
package fleet.frontend.code.daemon.codeVision.ui

import elnovia.model.ActionContext

interface CodeVisionElementView {
  val textPresentation: String

  /** Handles a click on the hint at [offset] of the editor in [actionContext]; what it answers is not read. */
  fun onClick(actionContext: ActionContext, offset: Long): Any
}
