/*
 * Supplies the notification payload as the one entity type of this package to the entity type
 * registry.
 */
package fleet.plugins.smartMode.common.api

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

internal object SharedBackendNotificationPayloadEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> = listOf(SharedBackendNotificationPayload)
}
