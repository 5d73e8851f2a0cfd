// Stand-in for the host's frontend tabs: the tab whose view is being laid out (none, unless the view's surroundings provide it).
package fleet.frontend.ui.tabs

import androidx.compose.runtime.CompositionLocal
import elnovia.ElnoviaContext
import fleet.frontend.layout.TabEntity

val localCurrentTab: CompositionLocal<TabEntity?> = CompositionLocal { null }

fun ElnoviaContext.getCurrentTabEntity(): TabEntity? = getCurrent(localCurrentTab)
