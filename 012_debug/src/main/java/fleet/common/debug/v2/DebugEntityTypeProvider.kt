/*
 * Supplies the three debug entity types, including the adhoc session, through the database's
 * entity-type provider interface.
 */
package fleet.common.debug.v2

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object DebugEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> =
    listOf(
      RunNodeEntityWrapper,
      LaunchStepEntityWrapper,
      AdhocDebugSessionEntity,
    )
}
