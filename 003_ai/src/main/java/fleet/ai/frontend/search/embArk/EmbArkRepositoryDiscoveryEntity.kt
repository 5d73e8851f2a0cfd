/*
 * Records, for each git repository, the result of EmbArk discovery: the EmbArk repository entities
 * found indexed for it and when discovery last succeeded. The unique GitRepository reference lets
 * code find this entity from a RepositoryEntity.
 */
package fleet.ai.frontend.search.embArk

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.RefFlags
import fleet.git.frontend.RepositoryEntity
import kotlinx.serialization.builtins.serializer

data class EmbArkRepositoryDiscoveryEntity(override val eid: EID) : Entity {
    val gitRepository: RepositoryEntity by GitRepository
    val discoveredRepositories: Set<EmbArkRepositoryEntity> by DiscoveredRepositories
    val lastDiscoveryTimeMillis: Long by LastDiscoveryTimeMillis

    companion object : EntityType<EmbArkRepositoryDiscoveryEntity>(EmbArkRepositoryDiscoveryEntity::class, ::EmbArkRepositoryDiscoveryEntity) {
        val GitRepository = requiredRef<RepositoryEntity>("gitRepository", RefFlags.UNIQUE, RefFlags.CASCADE_DELETE_BY)
        val DiscoveredRepositories = manyRef<EmbArkRepositoryEntity>("discoveredRepositories")
        /**
         * Epoch milliseconds. The discovery worker creates the entity with 0, so its first
         * rediscovery wait has already passed.
         */
        val LastDiscoveryTimeMillis = requiredValue("lastDiscoveryTimeMillis", Long.serializer())
    }
}
