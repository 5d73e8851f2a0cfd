// Stand-in for the host's control centre: a part of the application that reports its state there and renders its panel.
package fleet.frontend.ui.controlCenter

import elnovia.ElnoviaContext

interface ControlCenterStatusProvider {
  val isShown: Boolean
  val hasProblems: Boolean
  val progress: ControlCenterProgress

  fun ElnoviaContext.render()
}
