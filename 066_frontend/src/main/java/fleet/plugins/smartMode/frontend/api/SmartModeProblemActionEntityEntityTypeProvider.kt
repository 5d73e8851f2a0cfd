/*
 * Registers the smart-mode problem action entity type by returning its companion from
 * getEntityTypes.
 */
package fleet.plugins.smartMode.frontend.api

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object SmartModeProblemActionEntityEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> = listOf(SmartModeProblemActionEntity)
}
