/*
 * Turns a Go app run task into one that depends on a `go build` step. preprocess decodes the
 * task's JSON payload into a GoAppTask and finds the Filesystem for the working directory's host.
 * It then computes the executable path and creates the build task that writes to that path.
 * Finally it passes the path, the run parameters and the build task, as the only dependency, to
 * assembleRunTask.
 */
package fleet.go.workspace

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.EntityType
import fleet.api.FileAddress
import fleet.common.run.api.debug
import fleet.common.run.api.jsonIgnoreUnknownKeys
import fleet.common.topology.Filesystem
import fleet.go.protocol.GoAppTask
import fleet.protocol.run.CommandLineTask
import fleet.protocol.run.RunTask
import fleet.workspace.run.api.RunTaskPreprocessor

data class GoAppPreprocessor(override val eid: EID) : RunTaskPreprocessor {
  companion object : EntityType<GoAppPreprocessor>(
    GoAppPreprocessor::class,
    ::GoAppPreprocessor,
    RunTaskPreprocessor
  )

  override suspend fun preprocess(runTask: RunTask): RunTask {
    val workingDir = runTask.workingDir
    val goAppTask = jsonIgnoreUnknownKeys.value.decodeFromJsonElement(
      GoAppTask.serializer(),
      runTask.task
    )

    val fs = Filesystem.lookup(workingDir.hostId)
    /**
     * Fails with IllegalArgumentException when no Filesystem is registered for the working
     * directory's host, before any task is built.
     */
    requireNotNull(fs) { "Cannot find Filesystem for ${runTask.workingDir} " }

    val goAppExecutablePath = computeGoAppExecutablePath(fs, false)

    val buildDependencyTask = createBuildDependencyTask(runTask, goAppTask, goAppExecutablePath, workingDir)

    val runParams = goAppTask.runParams

    return assembleRunTask(runTask, goAppExecutablePath, runParams, workingDir, listOf(buildDependencyTask))
  }

  private fun buildingParams(isDebug: Boolean): List<String> =
    if (isDebug) {
      // -N disables optimizations, -l disables inlining
      listOf("build", "-gcflags", "all=-N -l", "-o")
    }
    else {
      listOf("build", "-o")
    }

  private fun createBuildDependencyTask(
    runTask: RunTask,
    goAppTask: GoAppTask,
    goAppExecutablePath: String,
    workingDir: FileAddress,
  ): RunTask {
    // The executable path must come right after "-o", so user build params are appended after it;
    // e.g. non-debug gives [build, -o, /w/app, ./cmd] for buildParams [./cmd].
    val goParams =
      buildingParams(runTask.debug) + goAppExecutablePath + goAppTask.buildParams

    val buildTask = CommandLineTask(
      goAppTask.goExecPath,
      goParams,
    )

    // The build step reuses the original task's working directory and environment and has no
    // dependencies of its own.
    return buildTask.toRunTask("build go app",
                               workingDir,
                               runTask.environment,
                               emptyList())
  }
}
