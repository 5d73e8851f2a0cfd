/*
 * Supplies the two Python notification payload entity types through getEntityTypes, so the
 * rhizomedb entity type registry can know them.
 */
package fleet.python.common

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object PythonToolchainEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> = listOf(PythonMissingToolchainExecutableNotificationPayload, PythonToolchainErrorNotificationPayload)
}
