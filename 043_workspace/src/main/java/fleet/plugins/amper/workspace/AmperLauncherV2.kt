/*
 * Registers the Amper command-line launcher, a debug modifier for it and an observer that waits
 * for the started app, all under one launcher ID. The launcher runs the amper script found in the
 * working directory, passing the effective environment and the tasks followed by the extra
 * arguments. When debugging, the modifier first rewrites the params by appending a JVM-arguments
 * entry to the tasks, then hands them on through the callback.
 */
package fleet.plugins.amper.workspace

import fleet.api.isWindows
import fleet.common.debug.v2.regularDebugTaskLauncherModifier
import fleet.common.run.api.v2.TaskLauncherParams
import fleet.common.run.api.v2.withLauncherParams
import fleet.common.topology.Filesystem
import fleet.java.workspace.buildJavaAgentDebugArgument
import fleet.java.workspace.v2.waitForAppStartedObserver
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.rete.first
import fleet.plugins.amper.common.AmperParams
import fleet.plugins.amper.common.amperLauncherID
import fleet.workspace.run.api.v2.cliTaskLauncher
import fleet.workspace.run.api.v2.displayOutputView
import fleet.workspace.run.api.v2.effectiveEnvironment
import fleet.workspace.run.api.v2.launcherModifier
import fleet.workspace.run.api.v2.workingDir

fun ContributionScope.amperLauncherV2() {
  cliTaskLauncher(amperLauncherID) { params: TaskLauncherParams<AmperParams> ->
    val fs = Filesystem.query(workingDir.hostId).first()
    // The host of the working directory decides the script, so a Windows host runs amper.bat and
    // any other host runs amper.
    val execName = if (fs.os.isWindows()) "amper.bat" else "amper"
    val program = workingDir.path.child(execName).joinToString()
    val amperParams = params.launcherParams
    val environment = effectiveEnvironment()
    // JAVA_HOME is overridden only when the launcher params specify one
    val env = if (amperParams.javaHome != null) {
      // Adding a pair to the map replaces any JAVA_HOME already in the environment.
      environment + ("JAVA_HOME" to amperParams.javaHome!!.path.joinToString())
    }
    else {
      environment
    }
    // Tasks come first, so tasks ["build"] with args ["--x"] give ["build", "--x"].
    val args = amperParams.tasks + amperParams.args
    displayOutputView(program, args = args, environment = env)
  }

  launcherModifier(amperLauncherID, regularDebugTaskLauncherModifier) { params: TaskLauncherParams<AmperParams>, _, cb ->
    val paramWithDebug = params.withLauncherParams(params.launcherParams.copy(tasks = params.launcherParams.tasks + "${AMPER_JVM_ARGS_OPTION}=\"${buildJavaAgentDebugArgument(0)}\""))
    cb(paramWithDebug)
  }
  waitForAppStartedObserver(amperLauncherID)
}
