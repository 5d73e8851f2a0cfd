/*
 * Lists the licensing frontend's two entity types, LicenseManagerTabEntity and
 * PluginLicenseManagerEntity, for rhizomedb through an EntityTypeProvider.
 */
package fleet.plugins.licensing.frontend.impl

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object LicenseManagerEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> = listOf(
    LicenseManagerTabEntity,
    PluginLicenseManagerEntity
  )
}
