/*
 * Launches a browser run task by decoding the task payload, resolving launch parameters from its
 * working directory and environment, and then starting the browser as a process tied to the
 * plugin's scope. When no executable can be resolved, it returns a failed panel instead of
 * starting anything.
 */
package fleet.plugins.javacript.workspace

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.EntityType
import fleet.common.run.api.jsonIgnoreUnknownKeys
import fleet.javascript.protocol.BrowserTask
import fleet.kernel.plugins.findPluginScope
import fleet.plugins.javascript.common.runv2.args
import fleet.plugins.javascript.common.runv2.toLaunchParams
import fleet.protocol.run.RunTask
import fleet.util.Either
import fleet.workspace.run.api.RunOutput
import fleet.workspace.run.api.RunTaskLauncher
import fleet.workspace.run.api.runProcess

/**
 * Opens the task's URL in the browser of its kind (a given executable, else one found on the host).
 */
internal data class BrowserLauncher(override val eid: EID) : RunTaskLauncher {
  override suspend fun launch(runTask: RunTask): RunOutput {
    // Unknown keys in the task JSON are ignored rather than failing the decode.
    val task = jsonIgnoreUnknownKeys.value.decodeFromJsonElement(BrowserTask.serializer(), runTask.task)
    // Left carries the resolved parameters, and Right means no browser executable was found, so
    // launch returns early.
    val params = when (val launchParams = task.toLaunchParams(runTask.workingDir, runTask.environment)) {
      is Either.Left -> launchParams.value
      is Either.Right -> return failedPanel(runTask, "Browser executable for ${task.browserKind} not found.")
    }
    // Blank arguments are dropped before launch.
    return runProcess(
      runTask.title,
      params.browserExecutable.path.joinToString(),
      params.args.filter { it.isNotBlank() },
      runTask.workingDir,
      augmentEnv(runTask),
      scope = findPluginScope(JSWorkspacePlugin)
    )
  }

  /**
   * Registers BrowserLauncher as an entity type built from an EID, under RunTaskLauncher.
   */
  companion object : EntityType<BrowserLauncher>(BrowserLauncher::class, ::BrowserLauncher, RunTaskLauncher)
}
