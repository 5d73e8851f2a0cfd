// Stand-in for the host's frontend layout: the tab a view entity is shown in, and the group of that tab.
package fleet.frontend.layout

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.get

/** The tab that shows this view entity, or null where no tab shows it. */
fun Entity.tab(): TabEntity? = TabEntity.viewAttr.entities(this).firstOrNull()

/** The group the tab is in, or null for a tab of no group. */
val TabEntity.tabGroup: TabGroupEntity?
  @JvmName("tabGroupOf") get() = this[TabEntity.tabGroupAttr]

fun TabEntity.getTabGroup(): TabGroupEntity? = tabGroup
