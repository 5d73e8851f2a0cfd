package fleet.ai.frontend.editor

import andel.text.TextRange
import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.RefFlags
import fleet.frontend.editor.components.EditorInterlineEntity
import fleet.util.UID
import kotlinx.serialization.builtins.serializer

/**
 * The inline prompt shown below a line of an editor: the indent of that line, the session its generations report
 * in, the selection the prompt rewrites (null to write new code) and the generation it regenerates, if any.
 */
data class PromptInterlineEntity(override val eid: EID) : EditorInterlineEntity {
  val indent: String by indentAttr
  val session: UID by sessionAttr
  val selectionToRewrite: TextRange? by selectionToRewriteAttr
  internal val oldCodeGeneration: AiCodeGenerationEntity? by oldCodeGenerationAttr
  val preserveReviewInterline: Boolean by preserveReviewInterlineAttr

  companion object : EntityType<PromptInterlineEntity>(PromptInterlineEntity::class, ::PromptInterlineEntity, EditorInterlineEntity) {
    val indentAttr = requiredValue("indent", String.serializer())
    val sessionAttr = requiredValue("session", UID.serializer())
    val selectionToRewriteAttr = optionalValue("selectionToRewrite", TextRange.serializer())
    internal val oldCodeGenerationAttr = optionalRef<AiCodeGenerationEntity>("oldCodeGeneration", RefFlags.CASCADE_DELETE_BY)
    val preserveReviewInterlineAttr = requiredValue("preserveReviewInterline", Boolean.serializer())
  }
}
