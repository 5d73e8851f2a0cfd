package fleet.ai.frontend.patcher

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.RefFlags

/** The highlighting of a chat's patch session: one per session, with a highlighter for each patched document. */
data class AiPatchSessionHighlighter(override val eid: EID) : Entity {
  val session: AiPatchSessionEntity by sessionAttr

  val highlighters: Set<AiPatchHighlighter> get() = AiPatchHighlighter.HighlighterAttr.entities(this)

  companion object : EntityType<AiPatchSessionHighlighter>(AiPatchSessionHighlighter::class, ::AiPatchSessionHighlighter) {
    /** Deleting the session deletes its highlighting. */
    val sessionAttr = requiredRef<AiPatchSessionEntity>("session", RefFlags.CASCADE_DELETE_BY, RefFlags.UNIQUE)
  }
}
