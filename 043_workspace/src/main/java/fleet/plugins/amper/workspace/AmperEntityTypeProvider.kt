/*
 * Registers both Amper entity types, the debug preprocessor and the launcher, through rhizomedb's
 * entity type provider.
 */
package fleet.plugins.amper.workspace

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object AmperEntityTypeProvider : EntityTypeProvider {
    override fun getEntityTypes(): List<EntityType<*>> = listOf(
        AddDebugParametersPreprocessor,
        AmperLauncher)
}
