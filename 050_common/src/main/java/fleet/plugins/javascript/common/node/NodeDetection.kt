/*
 * Locates a Node.js executable on a host and checks its version. findNodeExecutable tries each
 * source in turn: the toolchain set for the JavaScript project root or the host, directories on
 * PATH, fixed common install locations, and finally the host's which lookup. Candidate lists are
 * built as flows and read with firstOrNull, so existence checks stop at the first path found. The
 * same toolchain description also resolves sibling executables next to node.
 */
package fleet.plugins.javascript.common.node

import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers
import fleet.api.FileAddress
import fleet.api.FsApi
import fleet.api.HostId
import fleet.api.Os
import fleet.api.ProtocolPath
import fleet.api.exec.processOutput
import fleet.api.getEnvironment
import fleet.api.isDirectory
import fleet.api.isMacos
import fleet.api.isSuccess
import fleet.api.isWindows
import fleet.api.pathSeparator
import fleet.api.resolveChild
import fleet.api.exists
import fleet.api.fileAttributesOrNull
import fleet.api.listDirectoryOrNull
import fleet.common.fs.findProjectRoots
import fleet.common.topology.Filesystem
import fleet.common.topology.Host
import fleet.common.topology.conform
import fleet.javascript.protocol.NODEJS_TOOLCHAIN_KEY
import fleet.javascript.protocol.getNodeJSReferenceName
import fleet.plugins.javascript.common.JAVASCRIPT_CONFIGURATOR_ID
import fleet.toolchain.common.api.get
import fleet.toolchain.protocol.ToolchainDescription
import fleet.util.async.catching
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.mapNotNull

/**
 * Shared logger, used here for warnings when the version query fails.
 */
internal object NodeDetection {
  val logger: KLogger = KLoggers.logger(NodeDetection::class)
}

/**
 * Subfolder searched under each Windows app folder by default.
 */
private const val NODE_DIR_ON_WIN = "nodejs"

/**
 * Throws IllegalArgumentException if workingDir is on another host, and returns null for an
 * Os.Imaginary host without probing anything. Each fallback runs only when the earlier ones yield
 * null. Only the last step is wrapped in catching, so failures in earlier steps propagate to the
 * caller.
 */
suspend fun findNodeExecutable(host: Host, workingDir: FileAddress?): ProtocolPath? {
  require(workingDir == null || workingDir.hostId == host.hostId) { "Working directory: $workingDir is not on host ${host.hostId}" }
  if (host.os == Os.Imaginary) return null
  val nodeDefaultExecutable = if (host.os.isWindows) "node.exe" else "node"
  return (
    resolveNodeExecutableFromProjectMeta(host.hostId, workingDir)
    ?: resolvePathExecutables(host, nodeDefaultExecutable).firstOrNull()
    ?: detectCommonSystemExecutable(host.fs, nodeDefaultExecutable, emptyMap(), NODE_DIR_ON_WIN)
    ?: catching { resolveNodeExecutableFromPath(host) }.getOrNull()
  )
}

/**
 * A toolchain on the first JavaScript project root above workingDir wins over one registered for
 * the whole host.
 */
private fun resolveNodeExecutableFromProjectMeta(hostId: HostId, workingDir: FileAddress?): ProtocolPath? {
  val jsProjectRoot = workingDir?.let { findProjectRoots(it, JAVASCRIPT_CONFIGURATOR_ID)?.firstOrNull() }
  val projectNodeDescription = jsProjectRoot?.let { root -> NODEJS_TOOLCHAIN_KEY.get(root) }
  if (projectNodeDescription != null) {
    return projectNodeDescription.getNodeExecutable()
  }
  // When workingDir is given, its hostId is tried first and then the passed hostId.
  val hostNodeDescription = workingDir?.let { NODEJS_TOOLCHAIN_KEY.get(it.hostId) } ?: NODEJS_TOOLCHAIN_KEY.get(hostId)
  return hostNodeDescription?.getNodeExecutable()
}

/**
 * Throws if fileAddress is null. Without a reference name in properties the plain path is
 * returned. Otherwise the name is parsed as a path for the OS of the description's host. A missing
 * filesystem or an invalid name raises IllegalArgumentException, which is logged, and the code
 * falls back to the plain path.
 */
fun ToolchainDescription.getNodeExecutable(): ProtocolPath {
  val runtimePath = fileAddress!!.path
  val nodeJSReferenceName = getNodeJSReferenceName(properties)
                            ?: return runtimePath
  return try {
    val filesystem = requireNotNull(Filesystem.lookup(fileAddress.hostId))
    ProtocolPath.of(nodeJSReferenceName, filesystem.os)
  }
  catch (e: IllegalArgumentException) {
    KLoggers.logger(NodeInterpreter::class).warn(e, "Cannot get node runtime path from its ref")
    null
  } ?: runtimePath
}

/**
 * The host's PATH is split on the OS separator. The executable is appended to each parsable entry,
 * and only existing files are emitted, in PATH order. PATH is read eagerly when this is called,
 * but the existence checks run lazily.
 */
suspend fun resolvePathExecutables(host: Host, executable: String): Flow<ProtocolPath> {
  return getPathComponents(host, emptyMap())
    .asFlow()
    .mapNotNull { dir -> ProtocolPath.parsePath(host.os, dir).getOrNull()?.child(executable) }
    .filter { (host.fs as FsApi).exists(it) }
}

/**
 * Probes the binary by evaluating 1 + 2 and expecting stdout "3". Cancellation is rethrown so that
 * coroutine cancellation isn't swallowed, and any other error counts as invalid.
 */
suspend fun Host.findNodeVersion(fileAddress: FileAddress): String? {
  // just in case execute the process to check if it is alive
  val valid = try {
    val output = exec.processOutput(fileAddress.path.joinToString(), "-p", "let x = 1 + 2; x")
    output.exitStatus.isSuccess && output.stdoutString().trim() == "3"
  }
  catch (e: CancellationException) {
    throw e
  }
  catch (e: Throwable) {
    false
  }
  // A binary that fails the probe makes this throw IllegalArgumentException rather than return
  // null.
  require(valid)
  return try {
    val versionOutput = exec.processOutput(fileAddress.path.joinToString(), "--version")
    // Output such as "v20.8.0" becomes "20.8.0". A non-zero exit or a thrown error gives null.
    if (versionOutput.exitStatus.isSuccess) {
      versionOutput.stdoutString().trim().trimStart('v')
    }
    else {
      null
    }
  }
  catch (e: CancellationException) {
    throw e
  }
  catch (e: Throwable) {
    NodeDetection.logger.warn(e) { "Cannot detect Node.js version" }
    null
  }
}

/**
 * Tries to find an executable that is located at the directory where node is living.
 */
suspend fun FsApi.resolveExecutableRelativeToNode(nodeDescription: ToolchainDescription, name: String): ProtocolPath? {
  // If getNodeExecutable throws, for example when fileAddress is null, the result is null. For
  // example, with node at /usr/local/bin/node and name "npm", the result is /usr/local/bin/npm if
  // that file exists.
  return catching {
    nodeDescription.getNodeExecutable()
  }.getOrNull()?.parent()?.child(name)?.takeIf { exists(it) }
}

suspend fun FsApi.resolveExecutableFromNodeModules(projectDir: FileAddress, packagePath: String): ProtocolPath? {
  // Null when getNodeModulesIfExists yields null or the resolved package path doesn't exist.
  return projectDir.getNodeModulesIfExists()?.resolveChild(packagePath)?.path?.takeIf { exists(it) }
}

suspend fun detectCommonSystemExecutable(
  fs: Filesystem,
  name: String,
  env: Map<String, String>,
  dirOnWindows: String,
): ProtocolPath? =
  detectCommonSystemExecutables(fs, name, env, dirOnWindows).firstOrNull()

suspend fun detectCommonSystemExecutables(
  fs: Filesystem,
  name: String,
  env: Map<String, String> = emptyMap(),
  dirOnWindows: String = NODE_DIR_ON_WIN,
): Flow<ProtocolPath> {
  // The order of emission sets the priority for firstOrNull. On Unix the fixed bin directories
  // come first. On macOS, app bundles and then Homebrew cellars follow.
  return if (fs.os.isWindows) findCommonExecutableWindows(fs, name, env, dirOnWindows) else channelFlow {
    val fsApi = fs as FsApi
    findCommonExecutableUnix(fs, name).collect { send(it) }
    if (fs.os.isMacos) {
      // For example, name "node" gives /Applications/node.app/Contents/MacOS/node and the same
      // path under the user's home Applications folder.
      val appsDirs = listOfNotNull(ProtocolPath.of("/Applications", fs.os), fs.userHome?.path?.child("Applications"))
      appsDirs
        .map { appDir ->
          appDir.child("$name.app").child("Contents").child("MacOS").child(name)
        }.filter { candidate ->
          fsApi.exists(candidate)
        }.forEach { send(it) }
      for (cellarDirectory in arrayOf("/usr/local/Cellar", "/opt/homebrew/Cellar")) {
        val cellar = ProtocolPath.parsePath(fs.os, cellarDirectory).getOrNull() ?: continue
        // if installed with Homebrew
        // /usr/local/Cellar/node/12.16.1/bin/node
        // /opt/homebrew/Cellar/node/20.8.0/bin/node
        val attributes = fsApi.fileAttributesOrNull(cellar)
        // A cellar that is missing or is not a directory is skipped.
        if (attributes?.isDirectory != true) continue
        // Every top-level entry whose name starts with "node", such as node or node@18, is
        // scanned. Each version subdirectory contributes its bin/<name> if that file exists.
        fsApi.listDirectoryOrNull(cellar, followSymlink = true)?.filter {
          it.name.startsWith("node") && it.isDirectory()
        }?.forEach { dir ->
          fsApi.listDirectoryOrNull(cellar.child(dir.name), followSymlink = true)?.filter { it.isDirectory() }
            ?.map { versionDir ->
              cellar.child(dir.name, versionDir.name, "bin", name)
            }
            ?.filter { fsApi.exists(it) }
            ?.forEach {
              send(it)
            }
        }
      }
    }
  }
}

private suspend fun findCommonExecutableWindows(
  fs: Filesystem,
  name: String,
  env: Map<String, String>,
  dirOnWindows: String,
): Flow<ProtocolPath> {
  // For example, with ProgramFiles set to C:\Program Files, the candidate is C:\Program
  // Files\nodejs\node.exe. Folders are tried in the order LOCALAPPDATA, ProgramFiles,
  // ProgramFiles(x86).
  return getWindowsAppFolders(fs, env)
    .map { ProtocolPath.of("$it\\$dirOnWindows", fs.os).child(name) }
    .asFlow()
    .filter { path ->
      (fs as FsApi).exists(path)
    }
}

private suspend fun findCommonExecutableUnix(
  fs: Filesystem,
  name: String,
): Flow<ProtocolPath> {
  // "/usr/local/$name/bin" covers a self-contained install, for example /usr/local/node/bin/node.
  val dirs = arrayOf(
    "/usr/local/bin",
    "/opt/local/bin",
    "/usr/bin",
    "/opt/bin",
    "/usr/local/$name/bin",
  )

  return dirs
    .map {
      ProtocolPath.of(it, fs.os).child(name)
    }
    .asFlow()
    .filter { path ->
      (fs as FsApi).exists(path)
    }
}

private suspend fun getWindowsAppFolders(fs: Filesystem, env: Map<String, String>): List<String> {
  // A key in env overrides the host environment. The host environment is read only when fs
  // conforms to Host, and keys missing from both are dropped.
  val hostEnv = fs.conform(Host)?.exec?.getEnvironment().orEmpty()
  return listOf("LOCALAPPDATA", "ProgramFiles", "ProgramFiles(x86)").mapNotNull { key ->
    env[key] ?: hostEnv[key]
  }
}

private suspend fun getPathComponents(host: Host, environment: Map<String, String>): List<String> {
  // A PATH in environment overrides the host's PATH. A missing PATH becomes an empty string.
  val newPath = environment["PATH"] ?: host.exec.getEnvironment()["PATH"].orEmpty()
  return newPath.split(host.os.pathSeparator)
}

private suspend fun resolveNodeExecutableFromPath(host: Host): ProtocolPath? {
  val name = if (host.os.isWindows) "node.exe" else "node"
  // This is the last resort, delegating the lookup to the host's exec which.
  return host.exec.which(name)
}
