// Stand-in for the host UI toolkit's components: a spinner that tells work is in progress.
package fleet.compose.theme.components.progressIndicators

import elnovia.ElnoviaContext

fun ElnoviaContext.ProgressSpinner() = layout("ProgressSpinner")

fun ElnoviaContext.ProgressSpinner(size: androidx.compose.ui.unit.DpSize) = ProgressSpinner()

/** The same, in [color]. */
fun ElnoviaContext.ProgressSpinner(color: androidx.compose.ui.graphics.Color) = ProgressSpinner()
