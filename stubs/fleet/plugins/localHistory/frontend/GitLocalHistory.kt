// Stand-in for the host's local history kept in git: here it keeps, in memory, the texts of the open files' documents
// at each snapshot, and puts them back when a snapshot is restored.
package fleet.plugins.localHistory.frontend

import andel.text.Text
import andel.text.charSequence
import fleet.api.FileAddress
import fleet.common.document.DocumentEntity
import fleet.common.document.DocumentFileEntity
import fleet.kernel.change
import java.security.MessageDigest

class GitLocalHistory internal constructor() {
  /** The result of taking a snapshot: its commit, or why none was made. */
  sealed class SnapshotResult {
    data class Created(val hash: GitHash) : SnapshotResult()
    data class Failed(val reason: String) : SnapshotResult()
  }

  private class Commit(val message: String, val texts: Map<FileAddress, Text>)

  private val commits = LinkedHashMap<GitHash, Commit>()

  /** Commits the current texts of the files that have documents. */
  fun snapshot(message: String): SnapshotResult {
    val texts = DocumentFileEntity.all().mapNotNull { file -> file.document?.let { file.fileAddress to it.text } }.toMap()
    val digest = MessageDigest.getInstance("SHA-1")
    synchronized(commits) {
      digest.update("${commits.size}\n$message\n".toByteArray())
      texts.forEach { (address, text) -> digest.update("$address\n${text.view().charSequence()}\n".toByteArray()) }
      val hash = GitHash(digest.digest().joinToString("") { "%02x".format(it) })
      commits[hash] = Commit(message, texts)
      return SnapshotResult.Created(hash)
    }
  }

  /** Puts the texts of [hash]'s commit back into the documents of its files; false where there is no such commit. */
  suspend fun restore(hash: GitHash): Boolean {
    val commit = synchronized(commits) { commits[hash] } ?: return false
    change {
      commit.texts.forEach { (address, text) ->
        DocumentFileEntity.fileAddressAttr.entity(address)?.document?.let { it[DocumentEntity.textAttr] = text }
      }
    }
    return true
  }
}
