package fleet.java.workspace

import fleet.api.ExitStatus
import fleet.api.FileAddress
import fleet.api.pathSeparator
import fleet.api.readFile
import fleet.common.run.api.projectDir
import fleet.common.topology.Host
import fleet.java.common.ShortenClasspathMode
import fleet.java.common.addToCp
import fleet.java.common.getRuntimeClasspathFromBackend
import fleet.java.protocol.JpsAppRunTask
import fleet.java.protocol.JpsBuildRunTask
import fleet.java.protocol.JvmSourceSetId
import fleet.kernel.rete.first
import fleet.protocol.run.RunTask
import fleet.workspace.run.api.RunOutput

/**
 * The runtime classpath of [module] and no output, or an empty classpath and the output of the build that failed to
 * write it. The backend's classpath comes first; without one, a JPS build writes the classpath to a file.
 */
suspend fun getRuntimeClasspathOrFailureOutput(module: JvmSourceSetId, includeTests: Boolean, runTask: RunTask): Pair<String, RunOutput?> {
  val workingDir = runTask.workingDir
  val host = Host.query(workingDir.hostId).first()
  getRuntimeClasspathFromBackend(runTask.projectDir() ?: workingDir, module, includeTests)?.let { classpath ->
    return classpath.joinToString(host.os.pathSeparator) to null
  }
  val classpathFile = host.fs.createTempDir().child("classpath.txt")
  val buildTask = JpsBuildRunTask(module = module.id, includeTests = includeTests)
  val buildOutput = JpsBuildLauncher.all().first().buildClasspathFile(workingDir, classpathFile, buildTask, runTask)
  if (buildOutput.execApiProcess.termination.await() != ExitStatus(0)) return "" to buildOutput
  val classpath = host.fs.readFile(classpathFile).getOrNull()?.decodeToString()?.trim() ?: return "" to buildOutput
  return classpath to null
}

/** The app task with the classpath added to its JVM options; a blank classpath leaves it as it is. */
suspend fun JpsAppRunTask.addToCp(
  classpath: String,
  workingDir: FileAddress,
  useModulePath: Boolean,
  shortenClasspathMode: ShortenClasspathMode,
): JpsAppRunTask =
  if (classpath.isBlank()) this else copy(options = options.addToCp(classpath, workingDir, useModulePath, shortenClasspathMode))
