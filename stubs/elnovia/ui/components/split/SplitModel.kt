// Stand-in for the host UI toolkit's split view: its direction, its stretch policy and the state of its divider.
package elnovia.ui.components.split

import elnovia.StateCell

class SplitModel(val direction: SplitDirection, val policy: StretchPolicy, val state: StateCell<SplitState>)
