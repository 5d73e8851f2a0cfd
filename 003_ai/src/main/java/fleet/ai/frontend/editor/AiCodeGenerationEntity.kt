/*
 * Defines the database entity for one AI code generation in an editor. It links the editor and a
 * target anchor to the generation's state, parameters, session id, reporter, undo group and the
 * highlighter entity for the generated range. The attributes are declared in the companion object,
 * and the properties read them through delegation.
 */
package fleet.ai.frontend.editor

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.Indexing
import com.jetbrains.rhizomedb.RefFlags
import fleet.ai.frontend.api.internal.AiReports
import fleet.common.document.EditorEntity
import fleet.common.document.LocalAnchor
import fleet.util.UID
import kotlinx.serialization.builtins.serializer

data class AiCodeGenerationEntity(override val eid: Int) : Entity {
  val editor: EditorEntity by editorAttr
  val targetAnchor: LocalAnchor by targetAnchorAttr

  val state: GenerationState by stateAttr
  val params: AiGenerationParams by paramsAttr
  val lifetimeRangeMarker: AiGeneratedChunkHighlighterEntity by lifetimeRangeMarkerAttr
  val session: UID by sessionAttr
  val reporter: AiReports.AiEditorReporter by reporterAttr
  val undoGroup: AiUndoGroupKey by undoGroupAttr

  /**
   * Null when the attribute was never set, because it is declared with optionalValue.
   */
  val cleanUpOnDisposeEID: Int? by cleanUpOnDisposeEIDAttr

  companion object : EntityType<AiCodeGenerationEntity>(AiCodeGenerationEntity::class, ::AiCodeGenerationEntity) {
    /**
     * Required reference to the owning editor, carrying only the CASCADE_DELETE_BY flag.
     */
    val editorAttr = requiredRef<EditorEntity>("editor", RefFlags.CASCADE_DELETE_BY)

    /**
     * Declared with requiredTransient, as are params, reporter and undoGroup, whereas state and
     * session use requiredValue.
     */
    val targetAnchorAttr = requiredTransient<LocalAnchor>("targetAnchor")

    val stateAttr = requiredValue<GenerationState>("state")
    val paramsAttr = requiredTransient<AiGenerationParams>("params")
    /**
     * Unlike editorAttr, this reference carries both CASCADE_DELETE and CASCADE_DELETE_BY.
     */
    val lifetimeRangeMarkerAttr = requiredRef<AiGeneratedChunkHighlighterEntity>(
      name = "lifetimeRangeMarker",
      RefFlags.CASCADE_DELETE,
      RefFlags.CASCADE_DELETE_BY,
    )
    val sessionAttr = requiredValue<UID>("session")
    val reporterAttr = requiredTransient<AiReports.AiEditorReporter>("reporter")
    val undoGroupAttr = requiredTransient<AiUndoGroupKey>("undoGroup")

    // Stored as an indexed plain eid value rather than as a reference.
    val cleanUpOnDisposeEIDAttr = optionalValue(
      "cleanUpOnDisposeEID",
      Int.serializer(),
      Indexing.INDEXED
    )
  }
}
