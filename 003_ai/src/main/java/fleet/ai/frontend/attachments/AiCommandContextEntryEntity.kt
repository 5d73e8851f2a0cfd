/*
 * Records a command the user ran as a context entry, giving its prompt text under a fixed
 * description.
 */
package fleet.ai.frontend.attachments

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Indexing
import fleet.ai.common.contextForDescribedContent
import fleet.ai.frontend.api.internal.AiContextEntryEntity
import fleet.kernel.DurableEntityType
import kotlinx.serialization.builtins.serializer

data class AiCommandContextEntryEntity(override val eid: EID) : AiContextEntryEntity(eid) {
  val promptText: String by PromptTextAttr
  override suspend fun context(availableTokens: Int): String = buildString {
    contextForDescribedContent("User called a command", promptText)
  }
  /**
   * The label appends " command" to the raw prompt text.
   */
  override fun presentationName(): String = "$promptText command"

  companion object : DurableEntityType<AiCommandContextEntryEntity>(AiCommandContextEntryEntity::class, 1, ::AiCommandContextEntryEntity) {
    /**
     * The unique index keeps at most one entry per distinct prompt text.
     */
    val PromptTextAttr = requiredValue("promptText", String.serializer(), Indexing.UNIQUE)
  }
}
