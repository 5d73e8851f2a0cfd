// Stand-in for the host's user model: a user of the workspace, who owns what a search finds.
package fleet.common.user

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import fleet.kernel.DurableEntityType
import fleet.rpc.core.ClientId

data class UserEntity(override val eid: EID) : Entity {
  /** The client this user works through: this frontend. */
  val clientId: ClientId get() = ClientId.local

  companion object : DurableEntityType<UserEntity>(UserEntity::class, ::UserEntity)
}
