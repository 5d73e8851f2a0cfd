/*
 * Registers the AiEditSnapshot entity type with rhizomedb through the list that getEntityTypes
 * returns.
 */
package fleet.ai.frontend.localHistory

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object AiEditSnapshotEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> {
    return listOf(
      AiEditSnapshot,
    )
  }
}
