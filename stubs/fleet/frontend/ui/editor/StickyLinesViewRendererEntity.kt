// Stand-in for the host's editor UI: the sticky lines renderer a plug-in contributes; the editor draws its sticky lines with it.
package fleet.frontend.ui.editor

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType

data class StickyLinesViewRendererEntity(override val eid: EID) : Entity {
  val stickyLinesRenderer: StickyLinesViewRenderer by renderer

  companion object : EntityType<StickyLinesViewRendererEntity>(StickyLinesViewRendererEntity::class, ::StickyLinesViewRendererEntity) {
    val renderer = requiredTransient<StickyLinesViewRenderer>("renderer")
  }
}
