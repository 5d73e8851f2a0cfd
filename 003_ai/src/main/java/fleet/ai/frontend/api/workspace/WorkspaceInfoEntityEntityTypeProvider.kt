/*
 * Registers WorkspaceInfoEntity so RhizomeDB can find its entity type.
 */
package fleet.ai.frontend.api.workspace

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object WorkspaceInfoEntityEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> = listOf(WorkspaceInfoEntity)
}
