// Stand-in for the host UI toolkit's fork of compose: an alignment between the container's edges, -1 to 1 on each axis.
package androidx.compose.ui

fun BiasAlignment(horizontalBias: Float, verticalBias: Float): Alignment = Alignment("Bias($horizontalBias, $verticalBias)")

/** The alignments along one axis, -1 to 1. */
object BiasAlignment {
  /** Between the top (-1) and the bottom (1). */
  fun Vertical(bias: Float): Alignment.Vertical = Alignment.Vertical("Bias($bias)")
}
