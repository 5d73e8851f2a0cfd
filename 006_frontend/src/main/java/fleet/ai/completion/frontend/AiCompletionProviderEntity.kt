/*
 * A database entity holding one contributed completion provider in a required, indexed attribute,
 * read back through the provider property.
 */
package fleet.ai.completion.frontend

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.Indexing

/**
 * Holds the [AiCompletionProvider] contributed with [aiCompletion].
 */
data class AiCompletionProviderEntity(override val eid: EID) : Entity {
  companion object : EntityType<AiCompletionProviderEntity>(AiCompletionProviderEntity::class, ::AiCompletionProviderEntity) {
    /**
     * Indexed, so entities can be queried by their provider value.
     */
    val ProviderAttr: Required<AiCompletionProvider> = requiredTransient("provider", Indexing.INDEXED)
  }

  val provider by ProviderAttr
}
