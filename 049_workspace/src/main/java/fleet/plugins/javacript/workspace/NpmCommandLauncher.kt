/*
 * Runs an npm, yarn or pnpm task described by a run task and returns its output. The launcher
 * decodes the task JSON, resolves the project root and looks up the backend indexing status
 * services for that root. For dependency-changing commands, it reports a batch change as started
 * before the process launches and as finished once the process terminates.
 */
package fleet.plugins.javacript.workspace

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.EntityType
import fleet.common.fs.lookupProjectRoot
import fleet.common.fs.projectServices
import fleet.common.run.api.jsonIgnoreUnknownKeys
import fleet.common.run.api.projectDir
import fleet.javascript.protocol.NpmTask
import fleet.kernel.plugins.findPluginScope
import fleet.kernel.rete.filterNotNull
import fleet.kernel.rete.flatMap
import fleet.kernel.rete.matches
import fleet.kernel.rete.queryOf
import fleet.plugins.smartMode.protocol.BackendIndexingStatusApi
import fleet.protocol.run.RunTask
import fleet.rpc.client.durable
import fleet.workspace.run.api.RunOutput
import fleet.workspace.run.api.RunTaskLauncher
import kotlinx.coroutines.launch

internal data class NpmCommandLauncher(override val eid: EID) : RunTaskLauncher {
  companion object : EntityType<NpmCommandLauncher>(NpmCommandLauncher::class, ::NpmCommandLauncher, RunTaskLauncher)

  override suspend fun launch(runTask: RunTask): RunOutput {
    val npmTask = jsonIgnoreUnknownKeys.value.decodeFromJsonElement(NpmTask.serializer(), runTask.task)
    /**
     * The project directory is preferred; the working directory is used only when it is null.
     */
    val filePathArgument = runTask.projectDir() ?: runTask.workingDir
    val projectRoot = filePathArgument.lookupProjectRoot("")
    val backendIndexingStatusApis = queryOf(projectRoot).filterNotNull().flatMap { projectServices(BackendIndexingStatusApi, it) }
    // Dependency-changing commands are reported to backend indexing as a batch change
    if (npmTask.isBatchUpdateCommand() && projectRoot != null) {
      backendIndexingStatusApis.matches().forEach { durable { it.api.reportBatchChangeStarted(projectRoot.id) } }
    }
    /**
     * An explicit package manager kind wins, and guessing from the package file happens only when
     * it is null; any value other than "yarn" or "pnpm" runs npm.
     */
    val output = when (npmTask.packageManagerKind ?: guessPackageManager(npmTask.packageFile, runTask)) {
      "yarn" -> npmTask.runYarnTask(runTask)
      "pnpm" -> npmTask.runPnpmTask(runTask)
      else -> npmTask.runNpmTask(runTask)
    }

    if (npmTask.isBatchUpdateCommand()) {
      // The finished report is tied to process termination, so launch returns the output without
      // waiting for the command to end.
      output.execApiProcess.termination.invokeOnCompletion {
        if (projectRoot != null) {
          findPluginScope(JSWorkspacePlugin).launch {
            backendIndexingStatusApis.matches().forEach { durable { it.api.reportBatchChangeFinished(projectRoot.id) } }
          }
        }
      }
    }
    return output
  }

  /**
   * The comparison is exact and case-sensitive, so a command such as "Install" is not treated as a
   * batch update.
   */
  private fun NpmTask.isBatchUpdateCommand(): Boolean =
    command == "install" || command == "i" || command == "add" || command == "update" || command == "upgrade"
}
