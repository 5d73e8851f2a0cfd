package fleet.common.debug.v2

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

/**
 * Each DebugSessionParentEntity implementation must be listed here to be registered.
 */
object DebugEntityTypeProvider : EntityTypeProvider {
  override val entityTypes: List<EntityType<*>>
    get() = listOf(
      RunNodeEntityWrapper,
      LaunchStepEntityWrapper,
      AdhocDebugSessionEntity,
    )
}
