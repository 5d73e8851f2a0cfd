/*
 * Exposes PsiParsingContextProviderEntity to the database as this provider's only entity type,
 * through getEntityTypes.
 */
package fleet.ai.frontend.testspark.extension

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object PsiParsingContextProviderEntityTypeProvider: EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> =
    listOf(
      PsiParsingContextProviderEntity
    )
}
