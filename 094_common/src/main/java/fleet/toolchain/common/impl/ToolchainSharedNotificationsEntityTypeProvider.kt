/*
 * Supplies rhizomedb with the two shared toolchain notification payload entity types, returned as
 * a list by the entity type provider.
 */
package fleet.toolchain.common.impl

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object ToolchainSharedNotificationsEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> = listOf(
    SharedInvalidToolchainSettingNotificationPayloadEntity,
    SharedMissingToolchainNotificationPayloadEntity,
  )
}
