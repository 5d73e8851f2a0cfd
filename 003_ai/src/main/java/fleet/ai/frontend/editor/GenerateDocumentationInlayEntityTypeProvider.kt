/*
 * Exposes the documentation inlay entity as the single type this provider registers with the
 * database.
 */
package fleet.ai.frontend.editor

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object GenerateDocumentationInlayEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> {
    return listOf(GenerateDocumentationInlayEntity)
  }
}
