/*
 * Registers the clangd log entity type by returning its companion as this provider's only entity
 * type.
 */
package fleet.cpp.common

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object ClangdLogEntityEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> {
    return listOf(
      ClangdLogEntity.Companion
    )
  }

}
