// Stand-in for the host UI toolkit's progress indicators: a box with an indicator beside its content (recorded with its state, not drawn).
package fleet.compose.theme.components.progressIndicators

import elnovia.ElnoviaContext

var MutableProgressIndicator.state: ProgressState
  get() = current
  set(value) { current = value }

fun ElnoviaContext.InlineProgressIndicatorBox(content: ElnoviaContext.(MutableProgressIndicator) -> Unit) {
  val indicator = MutableProgressIndicator()
  layout("ProgressBox") { content(indicator); layout("Progress", indicator.state.name) }
}
