// Stand-in for the host UI toolkit's components: a bar filled to a known share (recorded with its percent, not drawn).
package fleet.compose.theme.components.progressIndicators

import elnovia.ElnoviaContext

/** [progress] is in percent, 0 to 100. */
fun ElnoviaContext.ProgressBarDeterminate(progress: Float, size: ProgressBarSize = ProgressBarSize.REGULAR) =
  layout("ProgressBar", "${progress.toInt()}%")
