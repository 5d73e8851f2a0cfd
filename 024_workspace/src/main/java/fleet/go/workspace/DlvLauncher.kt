/*
 * Runs a task of the dlv type as a process. launch decodes the DlvExecTask from the task JSON,
 * unknown keys ignored, and builds the dlv command line. It starts the process through runProcess
 * in the Go plugin's scope, keeping the task's title, working folder and environment. The
 * companion makes the type a RunTaskLauncher entity.
 */
package fleet.go.workspace

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.EntityType
import fleet.common.run.api.jsonIgnoreUnknownKeys
import fleet.kernel.plugins.findPluginScope
import fleet.protocol.run.RunTask
import fleet.workspace.run.api.RunOutput
import fleet.workspace.run.api.RunTaskLauncher
import fleet.workspace.run.api.runProcess

/**
 * Launches a [DlvExecTask]: `dlv exec` serves the executable headless on a free local port and passes the
 * program arguments after `--`.
 */
internal data class DlvLauncher(override val eid: EID) : RunTaskLauncher {
  override suspend fun launch(runTask: RunTask): RunOutput {
    val dlvExecTask = jsonIgnoreUnknownKeys.value.decodeFromJsonElement(DlvExecTask.serializer(), runTask.task)
    // Everything after -- reaches the program, e.g. args [x] give "... --api-version=2 -- x".
    val args = listOf("exec", dlvExecTask.executablePath, "--headless", "--listen=127.0.0.1:0", "--api-version=2", "--") + dlvExecTask.args
    return runProcess(
      title = runTask.title,
      command = "dlv",
      args = args,
      workingDir = runTask.workingDir,
      environment = runTask.environment,
      scope = findPluginScope(GoWorkspacePlugin),
    )
  }

  companion object : EntityType<DlvLauncher>(
    DlvLauncher::class,
    ::DlvLauncher,
    RunTaskLauncher
  )
}
