/*
 * Rewrites a Go test run task before launch. It decodes the GoAppTask, picks a fresh test binary
 * path on the task's host, and builds a compile step from the task's go executable and build
 * parameters. assembleRunTask then turns the original task into a run of that binary, with the
 * compile step as its only dependency.
 */
package fleet.go.workspace

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.EntityType
import fleet.common.run.api.jsonIgnoreUnknownKeys
import fleet.common.topology.Filesystem
import fleet.go.protocol.GoAppTask
import fleet.protocol.run.CommandLineTask
import fleet.protocol.run.RunTask
import fleet.workspace.run.api.RunTaskPreprocessor

/**
 * Like [GoAppPreprocessor] for tests: `go test -c` compiles the test binary first, and the binary is run with
 * the run parameters.
 */
data class GoTestPreprocessor(override val eid: EID) : RunTaskPreprocessor {
  companion object : EntityType<GoTestPreprocessor>(
    GoTestPreprocessor::class,
    ::GoTestPreprocessor,
    RunTaskPreprocessor
  )

  override suspend fun preprocess(runTask: RunTask): RunTask {
    val workingDir = runTask.workingDir
    val goTestTask = jsonIgnoreUnknownKeys.value.decodeFromJsonElement(GoAppTask.serializer(), runTask.task)
    /**
     * Fails with the working folder in the message when that host has no filesystem.
     */
    val fs = requireNotNull(Filesystem.lookup(workingDir.hostId)) { "Cannot find Filesystem for ${runTask.workingDir} " }
    val testExecutablePath = computeGoAppExecutablePath(fs, true)
    /**
     * -o and the path come before the build parameters, e.g. go test -c -o <tmp>/go_test ./pkg.
     */
    val compileTask = CommandLineTask(goTestTask.goExecPath, listOf("test", "-c", "-o", testExecutablePath) + goTestTask.buildParams)
      .toRunTask("build go test", workingDir, runTask.environment, emptyList())
    return assembleRunTask(runTask, testExecutablePath, goTestTask.runParams, workingDir, listOf(compileTask))
  }
}
