// Stand-in for the host's git plug-in (fleet.git.frontend): a commit of a repository that the frontend knows, its id, short id and message.
package fleet.git.frontend

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.Indexing
import com.jetbrains.rhizomedb.RefFlags
import fleet.git.protocol.GitRef
import fleet.git.protocol.Oid
import fleet.git.protocol.VcsCommitMeta
import kotlinx.serialization.builtins.serializer

data class GitCommitEntity(override val eid: EID) : Entity {
  val repository: RepositoryEntity by repositoryAttr
  val id: Oid by idAttr
  val short: String by shortAttr
  val meta: VcsCommitMeta? by metaAttr

  fun asRef(): GitRef = GitRef.Commit(id, short)

  companion object : EntityType<GitCommitEntity>(GitCommitEntity::class, ::GitCommitEntity) {
    val repositoryAttr = requiredRef<RepositoryEntity>("repository", RefFlags.CASCADE_DELETE_BY)
    val idAttr = requiredValue("id", Oid.serializer(), Indexing.INDEXED)
    val shortAttr = requiredValue("short", String.serializer())
    val metaAttr = optionalValue("meta", VcsCommitMeta.serializer())
  }
}
