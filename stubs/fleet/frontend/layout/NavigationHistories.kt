// Stand-in for the host's frontend layout: recording where a view has been, in the history of its tab group.
package fleet.frontend.layout

import com.jetbrains.rhizomedb.ChangeScope
import fleet.frontend.navigation.ShownView

/** Records the view's current place; the stand-in lays views out in no tab group, so there is no history to record it in. */
fun ShownView<*>.addToNavigationHistory(changeScope: ChangeScope, replace: Boolean) = Unit
