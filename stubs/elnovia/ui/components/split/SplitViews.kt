// Stand-in for the host UI toolkit's split view: two parts with a divider between them (recorded, not drawn).
package elnovia.ui.components.split

import elnovia.ElnoviaContext
import elnovia.StateCell

fun ElnoviaContext.splitView(
  direction: SplitDirection,
  splitPolicy: StretchPolicy,
  splitState: StateCell<SplitState>,
  content: SplitContext.(SplitModel) -> Unit,
) = layout("Split", direction.name) { SplitContext(this).content(SplitModel(direction, splitPolicy, splitState)) }
