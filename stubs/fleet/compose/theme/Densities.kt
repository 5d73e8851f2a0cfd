// Stand-in for the host UI toolkit's theme: the density of the screen a view is laid out on.
package fleet.compose.theme

import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Density
import elnovia.ElnoviaContext

val ElnoviaContext.density: Density
  @JvmName("densityOf") get() = getCurrent(LocalDensity)
