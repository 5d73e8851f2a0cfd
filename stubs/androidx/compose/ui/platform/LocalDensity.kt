// Stand-in for the host UI toolkit's fork of compose: the density of the screen a view is on.
package androidx.compose.ui.platform

import androidx.compose.runtime.CompositionLocal
import androidx.compose.ui.unit.Density

val LocalDensity: CompositionLocal<Density> = CompositionLocal { Density() }
