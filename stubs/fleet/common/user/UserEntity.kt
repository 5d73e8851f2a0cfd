// Stand-in for the host's user model: a user of the workspace, who owns what a search finds.
package fleet.common.user

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import fleet.kernel.DurableEntityType

data class UserEntity(override val eid: EID) : Entity {
  companion object : DurableEntityType<UserEntity>(UserEntity::class, ::UserEntity)
}
