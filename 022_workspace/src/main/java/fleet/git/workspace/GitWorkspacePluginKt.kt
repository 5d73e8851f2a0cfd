/*
 * Setup helpers called from the plugin's load step. One seeds a shared index snapshot and its
 * processing state, and the other starts two named workers: one watches git repositories and the
 * other refreshes the repository index.
 */
@file:JvmName("GitWorkspacePluginKt")

package fleet.git.workspace

import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.worker
import fleet.kernel.shared
import kotlinx.coroutines.supervisorScope

internal fun ContributionScope.initializeGlobalEntities() {
  shared {
    // Seeding only happens when this fetch returns nothing, so a second call does not create a
    // duplicate snapshot/state pair.
    if (GitIndexSnapshot.fetchAll(impls = emptyList()).isEmpty()) {
      GitIndexSnapshot.new {
        it[GitIndexSnapshot.Status] = GitIndexStatus.Uninitialized
        it[GitIndexSnapshot.Snapshot] = GitIndex()
      }
      GitIndexState.new {
        it[GitIndexState.GitRequestedToProcess] = emptyList()
        it[GitIndexState.IndexWasUpdated] = false
      }
    }
  }
}

internal fun ContributionScope.launchWorkers() {
  worker("watch git repositories") {
    // supervisorScope stops a failing child coroutine launched in this block from cancelling its
    // siblings.
    supervisorScope { launchWorkersSupervisorBlock() }
  }
  worker("update repository index") {
    refreshRepositoryIndex()
  }
}
