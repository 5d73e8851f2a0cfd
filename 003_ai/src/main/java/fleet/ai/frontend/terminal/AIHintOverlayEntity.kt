/*
 * Declares a hint overlay entity kind that the terminal view treats as a PTY text overlay through
 * its parent entity type.
 */
package fleet.ai.frontend.terminal

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.EntityType

import fleet.frontend.run.impl.pty.view.PtyTextOverlayEntity

internal data class AIHintOverlayEntity(override val eid: EID) : PtyTextOverlayEntity {
    companion object : EntityType<AIHintOverlayEntity>(AIHintOverlayEntity::class, ::AIHintOverlayEntity, PtyTextOverlayEntity)
}
