// Stand-in for the host's editor UI: draws an editor's sticky lines from what the editor hands it.
package fleet.frontend.ui.editor

import elnovia.ElnoviaContext

class StickyLinesViewRenderer(val render: ElnoviaContext.(StickyLinesParams) -> Unit)
