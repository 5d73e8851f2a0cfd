/*
 * Runs an Amper task as a process. It decodes the task payload into AmperRunTask, looks up the
 * working directory's filesystem to pick the OS-specific amper script, resolves JAVA_HOME for the
 * project, then runs the script with the listed tasks plus any JVM-args entry a preprocessor left
 * in meta.
 */
package fleet.plugins.amper.workspace

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.EntityType
import fleet.api.isWindows
import fleet.common.run.api.jsonIgnoreUnknownKeys
import fleet.common.run.api.projectDir
import fleet.common.topology.Filesystem
import fleet.java.common.javaHomeFlow
import fleet.kernel.plugins.findPluginScope
import fleet.plugins.amper.protocol.AmperRunTask
import fleet.protocol.run.RunTask
import fleet.workspace.run.api.RunOutput
import fleet.workspace.run.api.RunTaskLauncher
import fleet.workspace.run.api.runProcess
import kotlinx.coroutines.flow.first
import kotlinx.serialization.json.decodeFromJsonElement

internal data class AmperLauncher(override val eid: EID) : RunTaskLauncher {
  override suspend fun launch(runTask: RunTask): RunOutput {
    val workingDir = runTask.workingDir
    val task = jsonIgnoreUnknownKeys.value.decodeFromJsonElement<AmperRunTask>(runTask.task)
    // Throws IllegalArgumentException when no filesystem is known for the working directory's
    // host; that filesystem's OS picks the script name and pty mode.
    val fs = requireNotNull(Filesystem.lookup(workingDir.hostId)) { "Cannot find FsService for $workingDir " }
    // Looks in the project directory, or the working directory if there is none; a null first
    // value leaves javaHome null.
    val javaHome = javaHomeFlow(projectDir(runTask) ?: workingDir).first()?.path?.joinToString()
    // No pty only for test runs on Windows
    val pty = !fs.os.isWindows || !runTask.meta.containsKey(IS_TEST)
    // The meta value, such as --jvm-args="...", is added as one argument after the tasks; without
    // it nothing is added.
    return runProcess(runTask.title,
                      workingDir.path.child(if (fs.os.isWindows) "amper.bat" else "amper").joinToString(),
                      task.tasks + listOfNotNull(runTask.meta[AMPER_JVM_ARGS]),
                      workingDir,
                      environment = runTask.environment.toMutableMap().apply {
                        // The copied environment keeps its own JAVA_HOME unless a Java home was
                        // found.
                        if (javaHome != null) {
                          put("JAVA_HOME", javaHome)
                        }
                      },
                      pty = pty,
                      launchedBy = findPluginScope(AmperWorkspacePlugin))
  }

  internal companion object : EntityType<AmperLauncher>(AmperLauncher::class, ::AmperLauncher, RunTaskLauncher)
}
