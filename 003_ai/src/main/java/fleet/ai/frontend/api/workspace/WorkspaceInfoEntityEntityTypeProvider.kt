package fleet.ai.frontend.api.workspace

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

/**
 * Lists WorkspaceInfoEntity so its type and attributes get registered.
 */
object WorkspaceInfoEntityEntityTypeProvider : EntityTypeProvider {
  override val entityTypes: List<EntityType<*>>
    get() = listOf(WorkspaceInfoEntity)
}
