package fleet.ai.frontend.editor

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.RefFlags
import fleet.frontend.editor.components.EditorInterlineEntity

/** The review bar shown below the code that a generation wrote, to accept, reject or continue it. */
data class ReviewGeneratedFragmentInterlineEntity(override val eid: EID) : EditorInterlineEntity {
  internal val codeGeneration: AiCodeGenerationEntity by codeGenerationAttr

  companion object : EntityType<ReviewGeneratedFragmentInterlineEntity>(
    ReviewGeneratedFragmentInterlineEntity::class, ::ReviewGeneratedFragmentInterlineEntity, EditorInterlineEntity,
  ) {
    /** Deleting the generation deletes its review bar. */
    internal val codeGenerationAttr = requiredRef<AiCodeGenerationEntity>("codeGeneration", RefFlags.CASCADE_DELETE_BY)
  }
}
