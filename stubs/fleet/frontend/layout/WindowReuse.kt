// Stand-in for the host's frontend layout: taking over an open window for a ship that is launched.
package fleet.frontend.layout

import com.jetbrains.rhizomedb.entities

/** The id of the open window [windowId], marked to be reused; null where no window has it. */
fun tryMarkWindowReused(windowId: Long): Long? = windowId.takeIf { entities(WindowEntity.idAttr, windowId).isNotEmpty() }
