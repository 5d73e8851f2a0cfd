/*
 * Supplies the mocked client error state entity type, the only type this provider returns.
 */
package fleet.ai.cloud.common

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object SharedMockedClientErrorStateEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> = listOf(SharedMockedClientErrorStateEntity)
}
