/*
 * Registers the JVM application launcher for JPS projects and the modifiers that wrap it. The
 * launcher resolves the module's runtime classpath and merges it into the task through addToCp. It
 * then runs the Java executable with the options, an optional --module flag, the main class and
 * the program arguments, in that order. The debug modifier adds a leading JVM option and hands the
 * task on, so debug runs reach this same launcher.
 */
package fleet.java.workspace.v2

import fleet.common.debug.v2.regularDebugTaskLauncherModifier
import fleet.common.run.api.v2.TaskLauncherParams
import fleet.java.common.getDefaultShortenClasspathMode
import fleet.java.common.v2.JpsAppLauncherID
import fleet.java.common.v2.JpsAppParams
import fleet.java.common.v2.jpsBuildExtensionLauncherModifierID
import fleet.java.common.v2.JpsBuildMeta
import fleet.java.workspace.addToCp
import fleet.java.workspace.buildJavaAgentDebugArgument
import fleet.kernel.plugins.ContributionScope
import fleet.workspace.run.api.v2.cliTaskLauncher
import fleet.workspace.run.api.v2.displayOutputView
import fleet.workspace.run.api.v2.internal.downloadArtifactsModifier
import fleet.workspace.run.api.v2.launcherModifier
import fleet.workspace.run.api.v2.workingDir

/**
 * Besides the launcher and debug modifier, attaches artifact download, an app-started observer,
 * and a build-extension modifier that ignores its JpsBuildMeta and forwards the task unchanged.
 */
fun ContributionScope.jpsAppLauncherV2() {
  jpsAppLauncher()
  jpsAppDebug()
  downloadArtifactsModifier(
    launcherId = JpsAppLauncherID
  )
  waitForAppStartedObserver(
    launcherId = JpsAppLauncherID,
  )
  launcherModifier(
    launcherId = JpsAppLauncherID,
    modifierId = jpsBuildExtensionLauncherModifierID,
  ) { task: TaskLauncherParams<JpsAppParams>, _: JpsBuildMeta, nextLauncher ->
    nextLauncher(task)
  }
}

private fun ContributionScope.jpsAppLauncher() {
  cliTaskLauncher(launcherId = JpsAppLauncherID) { task: TaskLauncherParams<JpsAppParams> ->
    val params = task.launcherParams
    val appTask = params.appTask
    // A slash marks a module-qualified main class such as app/com.Main, which switches addToCp to
    // module-path mode.
    val useModulePath = appTask.mainClass.contains("/")
    val module = appTask.module
    val includeTests = appTask.includeTests

    // A null classpath ends the launcher without starting any process.
    val cp = getRuntimeClasspath(module, includeTests, task, params.taskRoot) ?: return@cliTaskLauncher
    val shortenClasspathMode = task.launcherParams.taskRoot.getDefaultShortenClasspathMode()
    val updatedTask = appTask.addToCp(cp, workingDir, useModulePath, shortenClasspathMode)
    val mainClass = updatedTask.mainClass
    val args = buildList {
      addAll(updatedTask.options)
      // A module-qualified main class needs a preceding --module flag unless the options already end with one
      if (mainClass.contains("/")) {
        // Example: options [-Xmx1g] with main class app/com.Main give [-Xmx1g, --module,
        // app/com.Main]; options already ending in -m get no second flag.
        if (isEmpty() || last() != "-m" && last() != "--module") {
          add("--module")
        }
      }
      add(mainClass)
      addAll(updatedTask.args)
    }
    displayOutputView(params.javaExecutable, args)
  }
}

private fun ContributionScope.jpsAppDebug() {
  launcherModifier(
    JpsAppLauncherID,
    regularDebugTaskLauncherModifier,
  ) { task: TaskLauncherParams<JpsAppParams>, _: Unit, appLauncher ->
    val arguments = task.launcherParams
    // Prepend the debugger agent argument to the JVM options
    val modifiedTask = arguments.copy(
      appTask = arguments.appTask.copy(
        options = listOf(buildJavaAgentDebugArgument(0)) + arguments.appTask.options,
      )
    )
    appLauncher(
      task.withLauncherParams(
        launcherId = JpsAppLauncherID,
        launcherParams = modifiedTask,
      )
    )
  }
}
