// Stand-in for the host's frontend layout: a panel of a window (main, left, right, bottom), split into the tab groups of its position.
package fleet.frontend.layout

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.EntityType
import elnovia.ui.core.ActionContextCollector
import kotlinx.serialization.builtins.serializer

data class SplitPanelEntity(override val eid: EID) : LayoutEntity {
  val position: ToolPosition by positionAttr
  val visible: Boolean by visibleAttr
  /** The group the panel shows in front. */
  val active: TabGroupEntity by activeAttr
  /** Gathers the panel's action context, once the panel is shown. */
  val actionCollector: ActionContextCollector? by actionCollectorAttr

  /** The tab groups of the panel's position (those of the main panel have none). */
  val splits: List<TabGroupEntity> get() = TabGroupEntity.all().filter { (it.toToolPosition() ?: ToolPosition.MainPanel) == position }

  companion object : EntityType<SplitPanelEntity>(SplitPanelEntity::class, ::SplitPanelEntity, LayoutEntity) {
    val positionAttr = requiredTransient<ToolPosition>("position")
    val visibleAttr = requiredValue("visible", Boolean.serializer(), defaultValue = { true })
    val activeAttr = requiredRef<TabGroupEntity>("active")
    val actionCollectorAttr = optionalTransient<ActionContextCollector>("actionCollector")
  }
}
