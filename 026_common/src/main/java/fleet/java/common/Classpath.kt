package fleet.java.common

import fleet.api.FileAddress
import fleet.api.Os
import fleet.api.createFile
import fleet.api.isWindows
import fleet.common.fs.findProjectRoots
import fleet.common.fs.projectServices
import fleet.common.topology.Filesystem
import fleet.common.topology.Host
import fleet.java.protocol.JvmProjectModelApi
import fleet.java.protocol.JvmSourceSetId
import fleet.java.protocol.LibraryClasspathEntry

/**
 * An argument file on Windows hosts, whose command lines are short; the plain command line elsewhere.
 */
fun FileAddress.getDefaultShortenClasspathMode(): ShortenClasspathMode =
  if ((Host.lookup(hostId)?.os ?: Os.local()).isWindows()) ShortenClasspathMode.ARGS_FILE else ShortenClasspathMode.NONE

/**
 * These JVM options with the classpath (the module path where [useModulePath]) put first, so options that end in
 * `-m` still end the list. With [ShortenClasspathMode.ARGS_FILE] the classpath goes through an argument file written
 * in a new temporary folder of [workingDir]'s host.
 */
suspend fun List<String>.addToCp(
  classpath: String,
  workingDir: FileAddress,
  useModulePath: Boolean,
  shortenClasspathMode: ShortenClasspathMode,
): List<String> {
  val option = if (useModulePath) "--module-path" else "-cp"
  return when (shortenClasspathMode) {
    ShortenClasspathMode.NONE -> listOf(option, classpath) + this
    ShortenClasspathMode.ARGS_FILE -> {
      val fs = requireNotNull(Filesystem.lookup(workingDir.hostId)) { "Cannot find FsService for $workingDir" }
      val argsFile = fs.createTempDir().child("classpath.args")
      val quoted = "\"" + classpath.replace("\\", "\\\\").replace("\"", "\\\"") + "\""
      fs.createFile(argsFile, "$option $quoted".encodeToByteArray()).getOrThrow()
      listOf("@${argsFile.joinToString()}") + this
    }
  }
}

/**
 * The files of the libraries on the classpath of [module], as the backend of the first project root around
 * [taskRoot] that serves the JVM project model tells them; null where none serves it.
 */
suspend fun getRuntimeClasspathFromBackend(taskRoot: FileAddress, module: JvmSourceSetId, includeTests: Boolean): List<String>? {
  val (projectRoot, api) = findProjectRoots(taskRoot).firstNotNullOfOrNull { projectRoot ->
    projectServices(JvmProjectModelApi, projectRoot).firstOrNull()?.let { projectRoot to it.api }
  } ?: return null
  return api.getSourceSetCompileClasspath(projectRoot.id, module, includeTests)
    .filterIsInstance<LibraryClasspathEntry>()
    .flatMap { entry -> entry.files.map { it.path.joinToString() } }
}
