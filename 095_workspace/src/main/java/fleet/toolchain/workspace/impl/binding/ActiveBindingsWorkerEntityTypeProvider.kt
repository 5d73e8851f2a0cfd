/*
 * Supplies the media-type and configurator rule-condition entity types to the database as one
 * fixed list.
 */
package fleet.toolchain.workspace.impl.binding

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

internal object ActiveBindingsWorkerEntityTypeProvider : EntityTypeProvider {
    override fun getEntityTypes(): List<EntityType<*>> {
        return listOf(
            MediaTypeRuleConditionEntity,
            ConfiguratorRuleConditionEntity
        )
    }
}
