/*
 * Supplies the login progress entity type for registration with rhizomedb.
 */
package fleet.ai.frontend.api.cloud

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object GrazieCloudLoginProgressEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> = listOf(GrazieCloudLoginProgressEntity)
}
