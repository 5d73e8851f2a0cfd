package fleet.plugins.smartMode.frontend.impl

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

/**
 * Lists the entity types this plugin contributes to the database.
 */
object OpenSmartModeDialogEntityTypeProvider : EntityTypeProvider {
  override val entityTypes: List<EntityType<*>>
    get() = listOf(OpenSmartModeDialogEntity, OpenSmartModeShown)
}
