package fleet.ai.frontend

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import fleet.kernel.DurableEntityType

/**
 * The mark, kept with the frontend's data, that the AI chat has been announced.
 */
data class AiAnnouncementHappened(override val eid: EID) : Entity {
  companion object : DurableEntityType<AiAnnouncementHappened>(AiAnnouncementHappened::class, ::AiAnnouncementHappened)
}
