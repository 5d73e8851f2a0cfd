package fleet.ai.completion.frontend.debug.invocation

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

/**
 * Exposes both debug-settings entity types of this package through EntityTypeProvider.
 */
object AiCompletionSettingsPanelEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> =
    listOf(
      AiCompletionSettingsEntity,
      AiCompletionProviderSettingsEntity
    )
}
