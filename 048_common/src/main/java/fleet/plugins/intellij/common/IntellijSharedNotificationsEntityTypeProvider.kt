/*
 * Registers SharedIntellijXmxNotificationPayloadEntity as the single entity type this provider
 * returns.
 */
package fleet.plugins.intellij.common

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

public object IntellijSharedNotificationsEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> = listOf(
      SharedIntellijXmxNotificationPayloadEntity,
    )
}
