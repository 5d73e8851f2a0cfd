package fleet.frontend.stickyLinesView

import androidx.compose.ui.unit.Dp
import fleet.frontend.ui.editor.GutterExtenderProvider

/**
 * The gutter of the sticky lines: the editor gutter's width, what extends it (the git gutter, if
 * any) and how many line-number digits it makes room for (null: as many as needed).
 */
internal data class GutterData(
  val width: Dp,
  val gutterProvider: GutterExtenderProvider?,
  val maxLineDigits: Int?,
)
