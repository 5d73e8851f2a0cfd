package fleet.ai.frontend.testspark.extension

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

/**
 * Exposes PsiParsingContextProviderEntity so its entity type is registered.
 */
object PsiParsingContextProviderEntityTypeProvider: EntityTypeProvider {
  override val entityTypes: List<EntityType<*>>
    get() = listOf(
      PsiParsingContextProviderEntity
    )
}
