// Stand-in for the host's local history: the history of this machine's workspace, the handlers plug-ins register for
// its reverts, and restoring a snapshot (which reverts to it, commits the state before, and tells the handlers).
package fleet.plugins.localHistory.frontend

import fleet.kernel.plugins.ContributionRegistry
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.PluginScope

private val history = GitLocalHistory()

/** What a plug-in contributes to the local history. */
class LocalHistoryScope internal constructor(private val contributionScope: ContributionScope) {
  /** Runs [handler] after each revert, with the commit reverted to and the commit of the state before it (null where none was made). */
  fun handleRevert(handler: suspend (revertTo: GitHash, undoTo: GitHash?) -> Unit) {
    contributionScope.contribute("localHistoryRevertHandler", "revert handler", handler)
  }
}

fun ContributionScope.localHistory(body: LocalHistoryScope.() -> Unit) {
  LocalHistoryScope(this).body()
}

/** The git local history of the workspace; null where the host keeps none. */
fun gitLocalHistoryOrNull(): GitLocalHistory? = history

/** The commit a snapshot made; null where it failed. */
fun GitLocalHistory.SnapshotResult.hashOrNull(): GitHash? = (this as? GitLocalHistory.SnapshotResult.Created)?.hash

/**
 * Restores the files to [hash] (the user confirms a dialog of [type] in the host; here it is taken as confirmed), after
 * committing the current state, then runs the revert handlers.
 */
suspend fun restoreSnapshot(pluginScope: PluginScope, hash: GitHash, type: RestoreDialogType, createdAt: Long) {
  val undoTo = history.snapshot("Before ${type.name.lowercase()} to $hash").hashOrNull()
  if (!history.restore(hash)) return
  // The handlers of the plug-ins still loaded (a stopped plug-in's contributions are taken back).
  @Suppress("UNCHECKED_CAST")
  ContributionRegistry.all("localHistoryRevertHandler").map { it.value as suspend (GitHash, GitHash?) -> Unit }.forEach { it(hash, undoTo) }
}
