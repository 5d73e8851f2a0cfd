/*
 * Lists SshSupervisorHostStateEntity's companion as the only entity type this provider supplies.
 */
package fleet.ssh.frontend

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object SshSupervisorStateEntityTypeProvider: EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> = listOf(SshSupervisorHostStateEntity.Companion)
}
