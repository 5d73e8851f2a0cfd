/*
 * Returns the trial request result and progress entity types from getEntityTypes so they can be
 * registered together.
 */
package fleet.ai.frontend.api.cloud

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object AiTrialRequestEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> {
    return listOf(
      AiTrialRequestResultEntity,
      AiTrialRequestProgressEntity,
    )
  }
}
