/*
 * Declares the terminal's input overlay entity, a PTY text overlay that can carry a drag-and-drop
 * handler callback.
 */
package fleet.ai.frontend.terminal

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.EntityType

import fleet.frontend.run.impl.pty.view.PtyTextOverlayEntity
import fleet.util.openmap.BoundedOpenMap

import elnovia.ui.events.HandlerScope
import elnovia.ui.input.pointer.DragAndDropTransferState

internal data class AIInputOverlayEntity(override val eid: EID) : PtyTextOverlayEntity {
  companion object : EntityType<AIInputOverlayEntity>(AIInputOverlayEntity::class, ::AIInputOverlayEntity, PtyTextOverlayEntity) {
    // Transient attribute: the handler is kept in memory only
    val DndHandlerAttr = optionalTransient<
      (
        HandlerScope,
        BoundedOpenMap<DragAndDropTransferState, Any>,
      ) -> Unit
    >("dndHandler")
  }

  /**
   * Reads DndHandlerAttr, so it is null whenever no handler has been stored for this entity.
   */
  val dndHandler: (
    (
      HandlerScope,
      BoundedOpenMap<DragAndDropTransferState, Any>,
    ) -> Unit
  )? by DndHandlerAttr
}
