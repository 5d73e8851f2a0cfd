// Stand-in for the host's frontend layout: the layout of one window, the root of its parts.
package fleet.frontend.layout

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.RefFlags
import com.jetbrains.rhizomedb.entities

data class WindowLayoutEntity(override val eid: EID) : LayoutEntity {
  val window: WindowEntity by windowAttr
  val header: WindowHeaderEntity? get() = entities(LayoutEntity.parentAttr, this).filterIsInstance<WindowHeaderEntity>().singleOrNull()

  /** The panels laid out in the window. */
  fun allPanels(): List<SplitPanelEntity> = entities(LayoutEntity.parentAttr, this).filterIsInstance<SplitPanelEntity>()
  val mainPanel: SplitPanelEntity get() = allPanels().singleOrNull { it.position == ToolPosition.MainPanel } ?: error("the window has no main panel")
  val leftPanel: SplitPanelEntity? get() = allPanels().singleOrNull { it.position == ToolPosition.LeftPanel }
  val rightPanel: SplitPanelEntity? get() = allPanels().singleOrNull { it.position == ToolPosition.RightPanel }
  val bottomPanel: SplitPanelEntity? get() = allPanels().singleOrNull { it.position == ToolPosition.BottomPanel }

  companion object : EntityType<WindowLayoutEntity>(WindowLayoutEntity::class, ::WindowLayoutEntity, LayoutEntity) {
    val windowAttr = requiredRef<WindowEntity>("window", RefFlags.UNIQUE, RefFlags.CASCADE_DELETE_BY)
  }
}
