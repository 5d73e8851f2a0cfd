/*
 * Reports AiEnterpriseAvailabilityProviderEntity as the only entity type this provider contributes
 * to rhizomedb.
 */
package fleet.ai.frontend.auth.enterprise

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object AiEnterpriseAvailabilityEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> = listOf(
    AiEnterpriseAvailabilityProviderEntity,
  )
}
