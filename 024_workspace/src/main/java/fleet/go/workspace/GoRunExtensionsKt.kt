/*
 * Hooks Go into command-line run tasks. A launcher modifier passes the go build arguments to
 * displayOutputView and then hands control on. A PTY output observer attaches a GoDebugObserver
 * only for debug launches.
 */
package fleet.go.workspace

import fleet.common.run.api.isTerminal
import fleet.common.run.api.v2.cliTaskLauncherModifier
import fleet.common.run.api.v2.commandLineLauncherID
import fleet.go.common.goLauncherModifier
import fleet.kernel.plugins.ContributionScope
import fleet.workspace.run.api.v2.displayOutputView
import fleet.workspace.run.api.v2.launcherModifier
import fleet.workspace.run.api.v2.ptyOutputObserver
import fleet.workspace.run.api.v2.taskParams

fun ContributionScope.goRunExtensions() {
  launcherModifier(commandLineLauncherID, goLauncherModifier) { cliParams, options, next ->
    val buildArgs = buildList {
      if (options.isTest) {
        add("test")
        add("-c")
      }
      else {
        add("build")
      }
      if (options.isDebug) {
        add("-gcflags")
        add("all=-N -l")
      }
      addAll(options.buildParams)
    }
    // Fails fast when the CLI launcher params are absent, since the working directory and
    // environment come from them.
    val cliL = requireNotNull(cliParams.get(cliTaskLauncherModifier))
    displayOutputView(
      options.goExecPath, buildArgs,
      cliL.workingDir,
      cliL.environment
    )

    // hand over to the next launcher only while the launch step has not finished
    if (!launchStepEntity.status.isTerminal()) next(cliParams)
  }

  ptyOutputObserver(commandLineLauncherID) {
    val options = launchStepEntity.taskParams.get(goLauncherModifier)
    if (options?.isDebug == true) {
      val params = launchStepEntity.taskParams
      // Assumes the CLI launcher params are present; the observer's host id is taken from their
      // working directory.
      GoDebugObserver(launchStepEntity, params[cliTaskLauncherModifier]!!.workingDir.hostId)
    }
    else {
      null
    }
  }
}
