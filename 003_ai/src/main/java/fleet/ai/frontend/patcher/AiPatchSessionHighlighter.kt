package fleet.ai.frontend.patcher

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.RefFlags
import fleet.ai.frontend.api.internal.AiChatEntity
import fleet.frontend.editor.EditorLayoutEntity

/** The highlighting of a chat's patch session: one per session, with a highlighter for each patched document. */
data class AiPatchSessionHighlighter(override val eid: EID) : Entity {
  val session: AiPatchSessionEntity by sessionAttr

  val highlighters: Set<AiPatchHighlighter> get() = AiPatchHighlighter.HighlighterAttr.entities(this)

  private var patchesOf: Set<AiPatchEntity>? = null

  /** The highlighting of the session [id], the patches [patchRef] of [chatRef]. */
  constructor(id: EID, patchRef: Set<AiPatchEntity>, chatRef: AiChatEntity) : this(id) {
    patchesOf = patchRef
  }

  /** The views of the session's patches, one for each patched document. */
  internal val patch: List<AiPatchApplierView> get() = (patchesOf ?: session.patches).flatMap { it.eachApplierView() }

  /** The editor layouts that show a document of the session's patches. */
  internal fun findLayouts(): List<EditorLayoutEntity> = patch.flatMap { it.applier.inputDocument.findLayouts() }

  companion object : EntityType<AiPatchSessionHighlighter>(AiPatchSessionHighlighter::class, ::AiPatchSessionHighlighter) {
    /** Deleting the session deletes its highlighting. */
    val sessionAttr = requiredRef<AiPatchSessionEntity>("session", RefFlags.CASCADE_DELETE_BY, RefFlags.UNIQUE)
  }
}
