// Stand-in for the host's frontend layout: which panel a tab group is in.
package fleet.frontend.layout

import com.jetbrains.rhizomedb.get

/** The panel of the group, or null for a group of no panel (the main editor area of the stand-in has none). */
fun TabGroupEntity.toToolPosition(): ToolPosition? = this[TabGroupEntity.toolPositionAttr]
