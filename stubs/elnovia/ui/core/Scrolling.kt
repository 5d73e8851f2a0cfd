// Stand-in for the host UI toolkit: scrolling a view to a target; nothing is drawn, so the scroll is done at once.
package elnovia.ui.core

import androidx.compose.ui.unit.Density
import elnovia.ElnoviaContext

fun ElnoviaContext.scrollTo(target: ScrollTarget, density: Density, kind: ScrollKind, whenScrolled: () -> Unit) = whenScrolled()
