// Stand-in for the host's git frontend: a contributed suppressor of git's changed-line marks.
package fleet.git.frontend

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType

data class GitLineStatusesSuppressorEntity(override val eid: EID) : Entity {
  companion object : EntityType<GitLineStatusesSuppressorEntity>(GitLineStatusesSuppressorEntity::class, ::GitLineStatusesSuppressorEntity) {
    val suppressAttr = requiredTransient<GitLineStatusesSuppressor>("suppress")
  }
}
