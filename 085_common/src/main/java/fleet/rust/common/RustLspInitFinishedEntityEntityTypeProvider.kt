/*
 * Lists RustLspInitFinishedEntity as the only entity type this provider returns.
 */
package fleet.rust.common

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object RustLspInitFinishedEntityEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> = listOf(RustLspInitFinishedEntity)
}
