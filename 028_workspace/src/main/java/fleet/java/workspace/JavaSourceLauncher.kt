/*
 * Launches a Java source-file run task as a plain process. launch decodes the task payload and
 * looks up the java executable for the working directory. It then starts that executable with the
 * options, the source file and the program arguments, in the plugin's scope.
 */
package fleet.java.workspace

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.EntityType

import fleet.common.run.api.jsonIgnoreUnknownKeys
import fleet.java.common.javaExecutablePathFlow
import fleet.java.protocol.JavaSourceRunTask
import fleet.kernel.plugins.findPluginScope
import fleet.protocol.run.RunTask
import fleet.workspace.run.api.RunOutput
import fleet.workspace.run.api.RunTaskLauncher
import fleet.workspace.run.api.runProcess

import kotlinx.coroutines.flow.first
import kotlinx.serialization.json.decodeFromJsonElement

internal data class JavaSourceLauncher(
  override val eid: EID,
) : RunTaskLauncher {
  override suspend fun launch(runTask: RunTask): RunOutput {
    val workingDir = runTask.workingDir

    // Keys in the task JSON that the decoder does not know are ignored.
    val sourceRunTask = jsonIgnoreUnknownKeys.value.decodeFromJsonElement<JavaSourceRunTask>(runTask.task)

    // Only the flow's first value is used; when it is null, the bare command java is run instead.
    val javaExecutablePath = javaExecutablePathFlow(workingDir)
                               .first() ?: "java"
    // Order matters: options go before the source file, and everything after it goes to the
    // program, so [-ea, Main.java, x] runs Main.java with argument x.
    val arguments = buildList {
      addAll(sourceRunTask.options)
      add(sourceRunTask.sourceFile)
      addAll(sourceRunTask.args)
    }

    return runProcess(
      title = runTask.title,
      command = javaExecutablePath,
      arguments = arguments,
      workingDir = workingDir,
      env = runTask.environment,
      isLifeSpace = true,
      scope = findPluginScope(JavaWorkspacePlugin),
    )
  }

  companion object : EntityType<JavaSourceLauncher>(
    JavaSourceLauncher::class,
    ::JavaSourceLauncher,
    RunTaskLauncher,
  )
}
