/*
 * Lists the three entity types of the TextMate frontend for the entity database.
 */
package fleet.plugins.textmate.frontend

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object TextMateEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> = listOf(TmHolderEntity, TmResourceLoaderEntity, TextMateRegistrationEntity)
}
