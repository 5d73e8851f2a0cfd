/*
 * Registers a CLI launcher that runs a single Java source file, plus a debug modifier for it. The
 * modifier prepends a debug agent argument to the task's options and hands the changed params to
 * the default launcher.
 */
package fleet.java.workspace.v2

import fleet.common.debug.v2.regularDebugTaskLauncherModifier
import fleet.java.common.v2.javaSourceLauncherID
import fleet.java.workspace.buildJavaAgentDebugArgument
import fleet.kernel.plugins.ContributionScope
import fleet.workspace.run.api.v2.cliTaskLauncher
import fleet.workspace.run.api.v2.displayOutputView
import fleet.workspace.run.api.v2.launcherModifier

fun ContributionScope.javaSourceLauncherV2() {
  javaSourceLauncher()
  javaSourceDebug()
  // Also registers the app-started observer for the same launcher id.
  waitForAppStartedObserver(javaSourceLauncherID)
}

private fun ContributionScope.javaSourceLauncher() {
  cliTaskLauncher(javaSourceLauncherID) { params ->
    val javaSourceRunTask = params.launcherParams
    // In java's source-file mode, JVM options must come before the source file, and whatever
    // follows the file is passed to the program.
    val javaArguments = buildList {
      addAll(javaSourceRunTask.options)
      add(javaSourceRunTask.sourceFile.path.joinToString())
      addAll(javaSourceRunTask.args)
    }
    displayOutputView(javaSourceRunTask.javaExecutablePath, javaArguments)
  }
}

private fun ContributionScope.javaSourceDebug() {
  launcherModifier(javaSourceLauncherID, regularDebugTaskLauncherModifier) { params, _, defaultLauncher ->
    val javaSourceRunTask = params.launcherParams
    val javaSourceDebugRunTask = javaSourceRunTask.copy(
      options = listOf(buildJavaAgentDebugArgument(0)) + javaSourceRunTask.options
    )

    defaultLauncher(params.withLauncherParams(javaSourceLauncherID, javaSourceDebugRunTask))
  }
}
