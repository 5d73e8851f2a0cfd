// Stand-in for the host's frontend layout: which panel a tab group is in.
package fleet.frontend.layout

import com.jetbrains.rhizomedb.get

/** The panel of the group, or null for a group of no panel (the main editor area of the stand-in has none). */
fun TabGroupEntity.toToolPosition(): ToolPosition? = this[TabGroupEntity.toolPositionAttr]

/** Whether the group is in [panel]: a group of the main panel is in no tool position. */
fun TabGroupEntity.isInPanel(panel: WindowPanel): Boolean = when (panel) {
  WindowPanel.Main -> toToolPosition() == null
}
