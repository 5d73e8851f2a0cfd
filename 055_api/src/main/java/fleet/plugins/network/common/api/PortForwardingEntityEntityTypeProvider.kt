/*
 * Exposes PortForwardingEntity as the only entity type this provider returns.
 */
package fleet.plugins.network.common.api

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object PortForwardingEntityEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> = listOf(PortForwardingEntity)
}
