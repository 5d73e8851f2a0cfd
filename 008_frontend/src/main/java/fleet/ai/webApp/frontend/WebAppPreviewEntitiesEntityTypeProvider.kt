/*
 * Lists WebAppPreviewEntity and LastUrlEntity so that the entity database registers both types.
 */
package fleet.ai.webApp.frontend

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object WebAppPreviewEntitiesEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> {
    return listOf(WebAppPreviewEntity, LastUrlEntity)
  }
}
