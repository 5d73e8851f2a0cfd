package fleet.git.workspace

import fleet.api.FileAddress
import fleet.common.fs.SharedWorkspaceRootEntity
import fleet.common.topology.Filesystem
import fleet.kernel.change
import fleet.kernel.rete.collectLatest
import fleet.kernel.rete.each
import fleet.kernel.rete.launchOnEach
import fleet.kernel.rete.query
import fleet.kernel.shared
import fleet.kernel.waitForNotNull
import kotlinx.coroutines.CoroutineScope

/**
 * Discovers the repositories of each workspace root as it appears and requests them to be indexed.
 * The spans of the discovery are measured from the start of this worker, right after the plugin's load.
 */
internal suspend fun CoroutineScope.launchWorkersSupervisorBlock() {
  val metrics = RepositoryDiscoveryMetrics(System.currentTimeMillis())
  each(SharedWorkspaceRootEntity).launchOnEach { root ->
    val workspace = root.dirAddress
    metrics.markWorkerRequested(workspace)
    val fs = waitForNotNull { Filesystem.lookup(workspace.hostId) }
    metrics.markDiscoveryStarted(workspace)
    val repositories = GitRepositoryDiscovery.discover(fs, workspace.path).map { FileAddress(workspace.hostId, it) }
    change {
      shared {
        GitIndexState.all().forEach { it[GitIndexState.GitRequestedToProcess] = it.gitRequestedToProcess + repositories }
      }
    }
    metrics.markFirstDiscoveryResult(workspace)
  }
}

/**
 * Moves the requested repositories into the index snapshot whenever there are some.
 */
internal suspend fun refreshRepositoryIndex() {
  query { GitIndexState.all().flatMap { it.gitRequestedToProcess } }.collectLatest { requested ->
    if (requested.isEmpty()) return@collectLatest
    change {
      shared {
        GitIndexSnapshot.all().forEach {
          it[GitIndexSnapshot.Snapshot] = GitIndex((it.snapshot.repositories + requested).distinct())
          it[GitIndexSnapshot.Status] = GitIndexStatus.Initialized
        }
        GitIndexState.all().forEach {
          it[GitIndexState.GitRequestedToProcess] = emptyList()
          it[GitIndexState.IndexWasUpdated] = true
        }
      }
    }
  }
}
