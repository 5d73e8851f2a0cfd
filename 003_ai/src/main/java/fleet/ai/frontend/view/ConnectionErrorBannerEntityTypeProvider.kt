/*
 * Registers the ConnectionErrorBanner entity type with the database through the EntityTypeProvider
 * hook.
 */
package fleet.ai.frontend.view

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

internal object ConnectionErrorBannerEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> =
    listOf(ConnectionErrorBanner)
}
