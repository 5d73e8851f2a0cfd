/*
 * Holds an optional reference to the provider chosen in the invocation view; unlike the
 * per-provider settings link, it has no uniqueness or cascade flags.
 */
package fleet.ai.completion.frontend.debug.invocation

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import fleet.ai.completion.frontend.AiCompletionProviderEntity

data class AiCompletionSettingsEntity(override val eid: EID) : Entity {
  companion object : EntityType<AiCompletionSettingsEntity>(AiCompletionSettingsEntity::class, ::AiCompletionSettingsEntity) {
    val SelectedProviderAttr: Optional<AiCompletionProviderEntity> = optionalRef("selectedProvider")
  }

  val selectedProvider: AiCompletionProviderEntity? by SelectedProviderAttr
}
