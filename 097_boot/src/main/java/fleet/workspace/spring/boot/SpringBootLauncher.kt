package fleet.workspace.spring.boot

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.EntityType
import fleet.common.run.api.jsonIgnoreUnknownKeys
import fleet.common.run.api.projectDir
import fleet.java.common.getDefaultShortenClasspathMode
import fleet.java.common.javaExecutablePathFlow
import fleet.java.workspace.getRuntimeClasspathOrFailureOutput
import kotlinx.coroutines.flow.first
import kotlinx.serialization.json.decodeFromJsonElement
import fleet.kernel.plugins.findPluginScope
import fleet.protocol.run.RunTask
import fleet.spring.boot.protocol.SpringBootTask
import fleet.workspace.run.api.RunOutput
import fleet.workspace.run.api.RunTaskLauncher
import fleet.workspace.run.api.runProcess

data class SpringBootLauncher(override val eid: EID) : RunTaskLauncher {
  companion object : EntityType<SpringBootLauncher>(SpringBootLauncher::class, ::SpringBootLauncher, RunTaskLauncher)

  override suspend fun launch(runTask: RunTask): RunOutput {
    val workingDir = runTask.workingDir
    val springBootTask = jsonIgnoreUnknownKeys.value.decodeFromJsonElement<SpringBootTask>(runTask.task)
    // a main class given as "module/class" is launched from the module path
    val useModulePath = springBootTask.mainClass.contains("/")
    val (cpString, errorOutput) = getRuntimeClasspathOrFailureOutput(springBootTask.module, false, runTask)
    /**
     * A classpath failure is returned as the run's output, so no process is started.
     */
    if (errorOutput != null) return errorOutput

    val appropriateTask =
    if (springBootTask.options.isNotEmpty()) {
      springBootTask.withActiveProfilesOptionMerged()
    }
    else {
      // prefer the project directory, fall back to the working directory
      val directory = runTask.projectDir() ?: workingDir
      // Settings from the backend are tried first. Local defaults are used when that returns null.
      applySpringBootSettingsByBackend(directory, springBootTask)
      ?: springBootTask.applySpringBootSettings()
    }
    val shortenClasspathMode = getDefaultShortenClasspathMode(runTask.projectDir() ?: workingDir)
    val taskWithClasspath = appropriateTask.addToCp(cpString, workingDir, useModulePath, shortenClasspathMode)

    val args = mutableListOf<String>().apply {
      addAll(taskWithClasspath.options)
      // Java options must come before the main class. "--module" must come right before a
      // "module/class" name.
      if (taskWithClasspath.mainClass.contains("/")) {
        add("--module")
      }
      add(taskWithClasspath.mainClass)
      addAll(taskWithClasspath.args)
    }

    /**
     * Falls back to plain "java" when no executable is configured.
     */
    val javaExecPath = (runTask.projectDir() ?: workingDir).javaExecutablePathFlow().first() ?: "java"
    return runProcess(runTask.title, javaExecPath, args, workingDir, runTask.environment, true, scope = findPluginScope(SpringBootWorkspacePlugin))
  }
}
