/*
 * Launches a JPS application run task as a java process. It decodes the task, resolves the
 * module's runtime classpath and merges it into the task options through addToCp. It then builds
 * the arguments as options, main class and args, and runs them with captured output in the
 * plugin's scope. If classpath resolution fails, its failure output is returned and no process is
 * started.
 */
package fleet.java.workspace

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.EntityType
import fleet.common.run.api.jsonIgnoreUnknownKeys
import fleet.common.run.api.projectDir
import fleet.java.common.javaExecutablePathFlow
import fleet.java.common.getDefaultShortenClasspathMode
import fleet.java.protocol.JpsAppRunTask
import fleet.kernel.plugins.findPluginScope
import fleet.protocol.run.RunTask
import fleet.workspace.run.api.RunOutput
import fleet.workspace.run.api.RunTaskLauncher
import fleet.workspace.run.api.runProcess
import kotlinx.coroutines.flow.first

internal data class JpsAppLauncher(override val eid: EID) : RunTaskLauncher {
  override suspend fun launch(runTask: RunTask): RunOutput? {
    val workingDir = runTask.workingDir
    val jpsAppRunTask = jsonIgnoreUnknownKeys.value.decodeFromJsonElement(JpsAppRunTask.serializer(), runTask.task)
    // A slash in the main class, as in "app/com.x.Main", selects the module path instead of the
    // classpath.
    val useModulePath = jpsAppRunTask.mainClass.contains("/")
    val (classpath, failedRunOutput) = getRuntimeClasspathOrFailureOutput(jpsAppRunTask.module, jpsAppRunTask.includeTests, runTask)
    if (failedRunOutput != null) {
      return failedRunOutput
    }

    // The project directory, when there is one, is used over the working directory to pick the
    // shorten-classpath mode.
    val projectAddress = runTask.projectDir() ?: workingDir
    val shortenClasspathMode = projectAddress.getDefaultShortenClasspathMode()
    val updatedTask = jpsAppRunTask.addToCp(classpath, workingDir, useModulePath, shortenClasspathMode)

    val paramList = ArrayList<String>()
    paramList.addAll(updatedTask.options)
    // A main class of the form "module/class" is launched as a module
    if (updatedTask.mainClass.contains("/") &&
        (paramList.isEmpty() || (paramList.last() != "-m" && paramList.last() != "--module")))
      paramList.add("--module")
    paramList.add(updatedTask.mainClass)
    paramList.addAll(updatedTask.args)

    return runProcess(
      name = runTask.title,
      javaCommand = javaExecutablePathFlow(runTask.projectDir() ?: workingDir).first() ?: "java",
      paramList = paramList,
      workingDir = workingDir,
      environment = runTask.environment,
      captureOutput = true,
      scope = findPluginScope(JavaWorkspacePlugin)
    )
  }

  companion object : EntityType<JpsAppLauncher>(JpsAppLauncher::class, ::JpsAppLauncher, RunTaskLauncher)
}
