/*
 * Supplies GitServiceUser and GitAccountManager as this module's entity types through
 * EntityTypeProvider.
 */
package fleet.authentication

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object GitAccountDataEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> =
    listOf(GitServiceUser, GitAccountManager)
}
