/*
 * Registers ProjectWasOpenedInAirEntity as the only entity type this provider contributes to
 * rhizomedb.
 */
package fleet.ai.frontend.api.workspace

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object WorkspaceOnboardingWorkerEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> = listOf(ProjectWasOpenedInAirEntity)
}
