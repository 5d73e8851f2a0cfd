/*
 * Reports the daemon markup state and inspection rule entity types through the database's provider
 * interface.
 */
package fleet.ai.frontend.editor

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object AiInspectionsDaemonEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> =
    listOf(
      AiDaemonMarkupState,
      AiInspectionsRuleEntity,
    )
}
