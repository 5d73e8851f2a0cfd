// Stand-in for the host's navigation: the view that shows an entity, the one shown last.
package fleet.frontend.navigation

import com.jetbrains.rhizomedb.Entity

fun Entity.viewEntity(): ShownView<*>? = shownViews.lastOrNull { it.view.entity == this }
