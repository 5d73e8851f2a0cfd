// Stand-in for the host's local history: an entity that marks one commit of the local history.
package fleet.plugins.localHistory.frontend

import com.jetbrains.rhizomedb.Attributes
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.Indexing
import com.jetbrains.rhizomedb.Mixin
import com.jetbrains.rhizomedb.get

interface LocalHistoryCommitMarker : Entity {
  val commitHash: GitHash get() = this[Companion.commitHash]

  companion object : Mixin<LocalHistoryCommitMarker>(LocalHistoryCommitMarker::class) {
    val commitHash: Attributes<LocalHistoryCommitMarker>.Required<GitHash> = requiredValue("commitHash", GitHash.serializer(), Indexing.INDEXED)
  }
}
