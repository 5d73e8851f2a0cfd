package fleet.ai.frontend.search.embArk

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.Indexing

data class EmbArkRepositoryEntity(override val eid: EID) : Entity {
    val name: EmbArkRepositoryName by Name

    companion object : EntityType<EmbArkRepositoryEntity>(EmbArkRepositoryEntity::class, ::EmbArkRepositoryEntity) {
        /**
         * UNIQUE indexing allows only one entity per name, so a lookup by name finds at most one.
         */
        val Name = requiredValue("name", EmbArkRepositoryName.serializer(), Indexing.UNIQUE)
    }
}
