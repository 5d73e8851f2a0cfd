/*
 * Registers the test suite and test suite document entity types with rhizomedb through its entity
 * type provider hook.
 */
package fleet.ai.frontend.testspark.api

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object EntitiesEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> {
    return listOf(
      TestSuiteEntity,
      TestSuiteDocumentEntity,
    )
  }
}
