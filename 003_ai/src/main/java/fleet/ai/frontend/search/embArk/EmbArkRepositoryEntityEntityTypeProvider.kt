/*
 * Registers both EmbArk entity types, the name entity and the per-repository discovery entity,
 * with the database.
 */
package fleet.ai.frontend.search.embArk

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object EmbArkRepositoryEntityEntityTypeProvider : EntityTypeProvider {
    override fun getEntityTypes(): List<EntityType<out Entity>> =
        listOf(EmbArkRepositoryEntity, EmbArkRepositoryDiscoveryEntity)
}
