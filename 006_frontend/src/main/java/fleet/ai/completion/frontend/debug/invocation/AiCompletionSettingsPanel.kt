package fleet.ai.completion.frontend.debug.invocation

import com.jetbrains.rhizomedb.entity
import com.jetbrains.rhizomedb.entityOnNonUniqueAttribute
import fleet.ai.completion.frontend.AiCompletionProvider
import fleet.ai.completion.frontend.AiCompletionProviderEntity

/**
 * Takes two lookups: first the provider entity whose ProviderAttr holds this instance, then the
 * settings referencing it; either miss yields null.
 */
val AiCompletionProvider.providerSettings: AiCompletionProviderSettingsEntity?
  get() {
    return entityOnNonUniqueAttribute(AiCompletionProviderEntity.ProviderAttr, this)?.let {
      entity(AiCompletionProviderSettingsEntity.CompletionProviderAttr, it)
    }
  }
