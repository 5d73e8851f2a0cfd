/*
 * Registers both smart-mode frontend entity types with rhizomedb so the database recognizes them.
 */
package fleet.plugins.smartMode.frontend.impl

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object OpenSmartModeDialogEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> = listOf(OpenSmartModeDialogEntity, OpenSmartModeShown)
}
