/*
 * Declares the entity kind for a fix-command hint shown over terminal output, registered as a PTY
 * text overlay subtype.
 */
package fleet.ai.frontend.terminal

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.EntityType

import fleet.frontend.run.impl.pty.view.PtyTextOverlayEntity

internal data class FixCommandHintOverlayEntity(override val eid: EID) : PtyTextOverlayEntity {
  companion object : EntityType<FixCommandHintOverlayEntity>(FixCommandHintOverlayEntity::class, ::FixCommandHintOverlayEntity, PtyTextOverlayEntity)
}
