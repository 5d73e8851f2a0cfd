// Stand-in for the host UI toolkit's editor: the inlay that stands for a folded range.
package elnovia.ui.components.editor

import andel.lines.Fold
import andel.lines.Inlay

data class FoldInlay(val fold: Fold) : Inlay
