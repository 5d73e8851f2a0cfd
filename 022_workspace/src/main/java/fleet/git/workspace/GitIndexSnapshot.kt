package fleet.git.workspace

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.Mixin

/**
 * The last built repository index, shared by all clients, and its status.
 */
data class GitIndexSnapshot(override val eid: EID) : Entity {
  val status: GitIndexStatus by Status
  val snapshot: GitIndex by Snapshot

  companion object : EntityType<GitIndexSnapshot>(GitIndexSnapshot::class, ::GitIndexSnapshot) {
    val Status = requiredValue("status", GitIndexStatus.serializer())
    val Snapshot = requiredValue("snapshot", GitIndex.serializer())

    /** Every snapshot, of this type and of the types in [impls]. */
    fun fetchAll(impls: List<Mixin<out GitIndexSnapshot>>): List<GitIndexSnapshot> =
      (listOf(this) + impls).flatMap { it.all() }.distinct()
  }
}
