package fleet.authentication

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

/**
 * Supplies the git account entity types to rhizomedb for registration.
 */
object GitAccountDataEntityTypeProvider : EntityTypeProvider {
  override val entityTypes: List<EntityType<*>>
    get() = listOf(GitServiceUser, GitAccountManager)
}
