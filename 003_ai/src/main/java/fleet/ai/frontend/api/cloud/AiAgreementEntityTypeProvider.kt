/*
 * Registers AiProAgreementStateEntity as an entity type with the database, so its entities can be
 * created and queried.
 */
package fleet.ai.frontend.api.cloud

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object AiAgreementEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> =
    listOf(
      AiProAgreementStateEntity,
    )
}
