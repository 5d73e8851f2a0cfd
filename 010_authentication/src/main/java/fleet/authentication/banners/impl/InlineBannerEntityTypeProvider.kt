/*
 * Exposes InlineBannerProducerEntity as the one entity type this provider registers with the
 * database.
 */
package fleet.authentication.banners.impl

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

internal object InlineBannerEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> =
    listOf(InlineBannerProducerEntity)
}
