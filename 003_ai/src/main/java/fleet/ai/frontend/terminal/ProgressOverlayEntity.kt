/*
 * Declares a progress overlay entity that terminal rendering handles as a PTY text overlay through
 * its inherited entity type.
 */
package fleet.ai.frontend.terminal

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.EntityType

import fleet.frontend.run.impl.pty.view.PtyTextOverlayEntity

internal data class ProgressOverlayEntity(override val eid: EID) : PtyTextOverlayEntity {
  companion object : EntityType<ProgressOverlayEntity>(ProgressOverlayEntity::class, ::ProgressOverlayEntity, PtyTextOverlayEntity)
}
