/*
 * Registers the quota state entity type by returning a one-element list that contains it.
 */
package fleet.ai.frontend.api.cloud

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object GrazieCloudQuotaStateEntityTypeProvider : EntityTypeProvider {
    override fun getEntityTypes(): List<EntityType<*>> = listOf(GrazieCloudQuotaStateEntity)
}
