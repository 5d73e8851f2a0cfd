/*
 * Starts Node-based run tasks, mostly npm, yarn and pnpm commands. guessPackageManager chooses the
 * tool from lock files or the package.json "packageManager" entry. Each run*Task function builds
 * an argument list from the task's options, command, scripts and arguments. It then finds an
 * executable: the user-set path first, then toolchains, and for pnpm also a node_modules script or
 * PNPM_HOME. It puts the node and executable directories at the front of PATH and starts the
 * process through runProcess. If no executable is found, failedPanel returns a finished run node
 * whose only output is the error text, and createNodeLaunchers registers the handlers for each
 * legacy task type.
 */
package fleet.plugins.javacript.workspace

import fleet.api.ExitStatus
import fleet.api.FileAddress
import fleet.api.ProtocolPath
import fleet.api.exists
import fleet.api.getEnvironment
import fleet.api.isWindows
import fleet.api.pathSeparator
import fleet.api.readFile
import fleet.api.resolveChild
import fleet.api.unwrap
import fleet.api.exec.ExecApiProcess
import fleet.common.run.api.RunNodeEntity
import fleet.common.run.api.RunNodeStatus
import fleet.common.run.api.debug
import fleet.common.run.api.projectDir
import fleet.common.run.api.getToolchainDescription
import fleet.common.run.api.DebugSupportEntity
import fleet.common.topology.Filesystem
import fleet.common.topology.Host
import fleet.javascript.protocol.BrowserTask
import fleet.javascript.protocol.NODEJS_TOOLCHAIN_KEY
import fleet.javascript.protocol.NodeJsAttachTask
import fleet.javascript.protocol.NodeJsTask
import fleet.javascript.protocol.NpmTask
import fleet.kernel.change
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.findPluginScope
import fleet.kernel.shared
import fleet.plugins.javascript.common.node.NPM_TOOLCHAIN_KEY
import fleet.plugins.javascript.common.node.PNPM_TOOLCHAIN_KEY
import fleet.plugins.javascript.common.node.YARN_TOOLCHAIN_KEY
import fleet.plugins.javascript.common.node.getNodeExecutable
import fleet.plugins.javascript.common.node.resolveExecutableFromNodeModules
import fleet.protocol.run.RunTask
import fleet.rpc.core.Blob
import fleet.util.decodeToStringUtf8
import fleet.workspace.run.api.RunOutput
import fleet.workspace.run.api.RunTaskLauncher
import fleet.workspace.run.api.RunTaskOutputProcessor
import fleet.workspace.run.api.runProcess
import kotlinx.coroutines.channels.Channel

private val yarnRegex by lazy {
  Regex(""".*"packageManager"\s*:\s*"yarn(@\d+\.\d+\.\d+(-.+)?)?".*""")
}

private val pnpmRegex by lazy {
  Regex(""".*"packageManager"\s*:\s*"pnpm(@\d+\.\d+\.\d+(-.+)?)?".*""")
}

/**
 * The package root is the parent of packageFile (a relative path is resolved against the working
 * dir), else the project dir, else the working dir. Lock files win over package.json, and
 * yarn.lock is checked first, so a root holding both lock files gives "yarn".
 */
internal suspend fun guessPackageManager(packageFile: String?, runTask: RunTask): String {
  val packageRoot = packageFile?.let {
    val os = runTask.workingDir.path.os
    val absolutePath = if (ProtocolPath.isAbsolutePath(it, os)) ProtocolPath.of(it, os) else runTask.workingDir.resolveChild(it).path
    absolutePath?.parent()
  } ?: projectDir(runTask)?.path ?: runTask.workingDir.path
  // With no filesystem for the host, both exists checks fail and json stays null, so the result is
  // "npm".
  val fs = Filesystem.lookup(runTask.workingDir.hostId)

  return if (fs?.exists(packageRoot.child("yarn.lock")) == true) {
    "yarn"
  }
  else if (fs?.exists(packageRoot.child("pnpm-lock.yaml")) == true) {
    "pnpm"
  }
  else {
    // Any read or decode failure becomes null, which leads to "npm" below.
    val json = try {
      fs?.readFile(packageRoot.child("package.json"))?.unwrap()?.decodeToStringUtf8()
    }
    catch (_: Throwable) {
      null
    }

    try {
      // package.json spans several lines, so the "packageManager" entry is searched for rather than matched whole
      if (json != null && yarnRegex.containsMatchIn(json)) {
        "yarn"
      }
      else if (json != null && pnpmRegex.containsMatchIn(json)) {
        "pnpm"
      }
      else {
        "npm"
      }
    }
    catch (_: Throwable) {
      "npm"
    }
  }
}

/**
 * Runs npm from the task's working dir; a package file is targeted through --prefix rather than by
 * changing the process directory.
 */
internal suspend fun NpmTask.runNpmTask(runTask: RunTask): RunOutput {
  val args = commandArguments.toTypedArray()
  val packageDir = packageFile?.let {
    val os = runTask.workingDir.path.os
    val absolutePath = if (ProtocolPath.isAbsolutePath(it, os)) ProtocolPath.of(it, os) else runTask.workingDir.resolveChild(it).path
    absolutePath?.parent()
  }

  // Option groups that are absent are dropped, and the rest are flattened in order: prefix, node
  // options, command, script, args. For example, command "run build", no scripts, packageFile
  // "app/package.json" and args ["--watch"] give --prefix, the app directory, run, build, --watch.
  val allArgs = listOfNotNull(
    packageDir?.let { listOf("--prefix", packageDir.joinToString()) },
    if (runTask.debug) listOf("--node-options", "--inspect-brk=0") else null
  ).flatMap { list ->
    list
  } + listOfNotNull(*fixCommandAndScripts(command, scripts).let { listOf(it.first, it.second) }.toTypedArray()) + args
  // Drops blank entries, such as empty scripts or empty user arguments.
  val finalArgs = allArgs.filter { it.isNotBlank() }

  val os = runTask.workingDir.path.os
  // The user may give either a directory or the executable itself; sanitizePath turns both into an
  // executable path.
  val manuallySetPath = packageManagerExecutable?.let {
    sanitizePath(it, if (isWindows(os)) "npm.cmd" else "npm", isWindows(os), "npm", "cmd")
  }
  // Lookup order is the user-set path, then the npm toolchain; if neither yields a path, the
  // function returns the failure output early.
  val executablePath =
    manuallySetPath?.let { resolvePath(it, runTask) }
    ?: getToolchainDescription(runTask, NPM_TOOLCHAIN_KEY)?.fileAddress?.path
    ?: return failedPanel(runTask, "Cannot find NPM executable.\r\nMake sure that Node.JS is installed on your machine or install it from https://nodejs.org")
  val nodePath = getToolchainDescription(runTask, NODEJS_TOOLCHAIN_KEY)?.fileAddress?.path
  // PATH is rebuilt only when some PATH value is found. The node and npm directories go first so
  // they take precedence; otherwise augmentEnv leaves PATH untouched.
  val path = getEnvVariable(runTask, "PATH")?.let { path ->
    listOfNotNull(nodePath?.parent()?.joinToString(), executablePath.parent()?.joinToString(), path)
      .joinToString(os.pathSeparator)
  }

  return runProcess(
    runTask.title,
    executablePath.joinToString(),
    finalArgs,
    runTask.workingDir,
    augmentEnv(runTask, path),
    scope = findPluginScope(JSWorkspacePlugin)
  )
}

/**
 * "run build" becomes ("run", "build"), and with scripts "x" it becomes ("run", "buildx"), because
 * the two are concatenated as-is. Other commands pass through unchanged, and a null scripts value
 * is later dropped by listOfNotNull.
 */
private fun fixCommandAndScripts(command: String, scripts: String?): Pair<String, String?> {
  return if (command.startsWith("run ")) {
    val scriptName = command.substring(4)
    Pair("run", if (scripts !== null) "$scriptName$scripts" else scriptName)
  }
  else {
    Pair(command, scripts)
  }
}

/**
 * Unlike npm, no --prefix or --node-options flag is added: the package directory becomes the
 * process working dir, and debugging relies only on NODE_OPTIONS from augmentEnv.
 */
internal suspend fun NpmTask.runYarnTask(runTask: RunTask): RunOutput {
  val args = commandArguments.toTypedArray()
  val packageDir = packageFile?.let { resolvePath(it, runTask)?.parent() }
  val packageManagerOptions = packageManagerOptions.toList()

  val allArgs = packageManagerOptions + listOfNotNull(
                  *fixCommandAndScripts(command, scripts).let {
                    listOf(it.first, it.second)
                  }.toTypedArray()
                ) + args
  val finalArgs = allArgs.filter { it.isNotBlank() }

  val os = runTask.workingDir.path.os
  val manuallySetPath = packageManagerExecutable?.let {
    sanitizePath(it, if (isWindows(os)) "yarn.cmd" else "yarn", isWindows(os), "yarn", "cmd")
  }
  val executablePath =
    manuallySetPath?.let { resolvePath(it, runTask) }
    ?: getToolchainDescription(runTask, YARN_TOOLCHAIN_KEY)?.fileAddress?.path
    ?: return failedPanel(runTask, "Cannot find Yarn executable.\r\nCheck https://yarnpkg.com/getting-started/install for installation instructions.")
  val nodePath = getToolchainDescription(runTask, NODEJS_TOOLCHAIN_KEY)?.fileAddress?.path
  val path = getEnvVariable(runTask, "PATH")?.let { path ->
    listOfNotNull(nodePath?.parent()?.joinToString(), executablePath.parent()?.joinToString(), path)
      .joinToString(os.pathSeparator)
  }

  return runProcess(
    runTask.title,
    executablePath.joinToString(),
    finalArgs,
    packageDir?.let {
      FileAddress(runTask.workingDir.hostId, packageDir)
    } ?: runTask.workingDir,
    augmentEnv(runTask, path),
    scope = findPluginScope(JSWorkspacePlugin)
  )
}

/**
 * Adds --prefix for the package directory to the user's options. A user-set executable is used
 * only if it exists on the host filesystem.
 */
internal suspend fun NpmTask.runPnpmTask(runTask: RunTask): RunOutput {
  val args = commandArguments.toTypedArray()
  val packageDir = packageFile?.let { resolvePath(it, runTask)?.parent() }
  val packageManagerOptions = packageManagerOptions.toList() + (packageDir?.let { listOf("--prefix", it.joinToString()) } ?: emptyList())

  val allArgs = packageManagerOptions + listOfNotNull(
    *fixCommandAndScripts(command, scripts).let { listOf(it.first, it.second) }.toTypedArray()
  ) + args
  val finalArgs = allArgs.filter { it.isNotBlank() }

  val os = runTask.workingDir.path.os
  val manuallySetPath = packageManagerExecutable?.let {
    sanitizePath(it,
                 if (isWindows(os)) "pnpm.exe" else "pnpm",
                 isWindows(os),
                 "pnpm",
                 "exe")
  }
  val fs = Filesystem.lookup(runTask.workingDir.hostId)
  // Null when no path was set or the file is missing, which sends control to the node_modules and
  // PNPM_HOME fallbacks.
  val manuallySetExecutable = manuallySetPath?.let { resolvePath(it, runTask) }?.takeIf { fs?.exists(it) == true }

  // The node executable serves both for PATH and for running the bundled pnpm script below.
  val nodePath = getToolchainDescription(runTask, NODEJS_TOOLCHAIN_KEY)?.let {
    it.getNodeExecutable()
  }

  // The pnpm directory joins PATH only when the user-set executable exists.
  val path = getEnvVariable(runTask, "PATH")?.let { path ->
    listOfNotNull(nodePath?.parent()?.joinToString(), manuallySetExecutable?.parent()?.joinToString(), path)
      .joinToString(os.pathSeparator)
  }

  if (manuallySetExecutable == null) {
    // Without an explicit executable, prefer the pnpm script installed in node_modules, run with node
    val scriptPath = fs?.resolveExecutableFromNodeModules(projectDir(runTask) ?: runTask.workingDir, "pnpm/bin/pnpm.cjs")
    // Both the script and node are needed; if either is missing, the search falls through to the
    // executable lookup.
    if (scriptPath != null && nodePath != null) {
      return runProcess(
        runTask.title,
        nodePath.joinToString(),
        listOf(scriptPath.joinToString()) + finalArgs,
        runTask.workingDir,
        augmentEnv(runTask, path),
        scope = findPluginScope(JSWorkspacePlugin)
      )
    }
  }

  // Order: existing user-set executable, then pnpm (pnpm.exe on Windows) under PNPM_HOME if that
  // file exists, then the pnpm toolchain, else an early failure output.
  val executablePath = manuallySetExecutable
                       ?: getEnvVariable(runTask, "PNPM_HOME")
                         ?.let { resolvePath(it, runTask).child(if (isWindows(os)) "pnpm.exe" else "pnpm") }
                         ?.takeIf { fs?.exists(it) == true } ?: getToolchainDescription(runTask, PNPM_TOOLCHAIN_KEY)?.fileAddress?.path
                       ?: return failedPanel(runTask, "Cannot find pnpm executable.\r\nCheck https://pnpm.io/installation for installation instructions.")

  return runProcess(
    runTask.title,
    executablePath.joinToString(),
    finalArgs,
    runTask.workingDir,
    augmentEnv(runTask, path),
    scope = findPluginScope(JSWorkspacePlugin)
  )
}

/**
 * Windows examples with "npm.cmd": "C:\\n\\npm.cmd" stays unchanged, "C:\\n\\npm" becomes
 * "C:\\n\\npm.cmd", and "C:\\n" becomes "C:\\n\\npm.cmd". On other systems "/usr/bin" becomes
 * "/usr/bin/npm".
 */
internal fun sanitizePath(
  path: String,
  executableName: String,
  isWindows: Boolean,
  nameWithoutExtension: String,
  windowsExtension: String,
): String = if (path.endsWith(executableName)) {
  path
}
else if (path.endsWith(nameWithoutExtension) && isWindows) {
  path + "." + windowsExtension
}
else path + slash(isWindows) + executableName

/**
 * Absoluteness is judged with the working dir's OS; relative paths are resolved under the working
 * dir.
 */
internal fun resolvePath(it: String, runTask: RunTask): ProtocolPath {
  val os = runTask.workingDir.path.os
  return if (ProtocolPath.isAbsolutePath(it, os)) ProtocolPath.of(it, os) else runTask.workingDir.resolveChild(it).path
}

private fun slash(isWindows: Boolean): String {
  return if (isWindows) {
    "\\"
  }
  else {
    "/"
  }
}

/**
 * A value in the task's own environment wins over the host's. The result is null when the host,
 * its exec API or the variable is missing.
 */
suspend fun getEnvVariable(runTask: RunTask, varName: String): String? {
  val env = runTask.environment[varName]
  if (env != null) {
    return env
  }
  return Host.lookup(runTask.workingDir.hostId)?.exec?.let { it.getEnvironment()[varName] }
}

/**
 * Creates the run node inside a shared change, already marked finished with ExitStatus.Other, so
 * no real process is started.
 */
suspend fun failedPanel(runTask: RunTask, text: String): RunOutput {
  val panel = change {
    shared {
      RunNodeEntity(runTask.title, RunNodeStatus.Finished(ExitStatus.Other))
    }
  }
  return runOutput(panel, text)
}

private suspend fun runOutput(panel: RunNodeEntity, text: String): RunOutput {
  val out = Channel<Blob>(capacity = Channel.BUFFERED)
  out.send(Blob(text.encodeToByteArray()))
  out.close()
  val err = Channel<Blob>(capacity = Channel.RENDEZVOUS)
  err.close()
  val process = ExecApiProcess(out, err)
  return RunOutput(panel, process)
}

/**
 * In debug mode, NODE_OPTIONS is set to --inspect-brk=0, replacing any task value; this opens the
 * inspector on a port the system picks and breaks on the first line. A non-null path likewise
 * replaces PATH.
 */
fun augmentEnv(runTask: RunTask, path: String? = null): Map<String, String> {
  val env = if (runTask.debug) {
    runTask.environment + ("NODE_OPTIONS" to "--inspect-brk=0")
  }
  else {
    runTask.environment
  }
  return if (path != null) {
    env + ("PATH" to path)
  }
  else {
    env
  }
}

/**
 * Registers launchers and debug support for all four task types. Debug session starters are
 * registered for the node, browser and npm types, but not for the attach type.
 */
fun ContributionScope.createNodeLaunchers() {
  new(NodeCommandLauncher) {
    this[RunTaskLauncher.typeAttr] = NodeJsTask.LEGACY_TYPE
  }

  new(BrowserLauncher) {
    this[RunTaskLauncher.typeAttr] = BrowserTask.LEGACY_TYPE
  }

  new(NodeAttachLauncher) {
    this[RunTaskLauncher.typeAttr] = NodeJsAttachTask.LEGACY_TYPE
  }

  new(NpmCommandLauncher) {
    this[RunTaskLauncher.typeAttr] = NpmTask.LEGACY_TYPE
  }

  new(DebugSupportEntity) {
    this[DebugSupportEntity.typeAttr] = NodeJsTask.LEGACY_TYPE
  }

  new(DebugSupportEntity) {
    this[DebugSupportEntity.typeAttr] = BrowserTask.LEGACY_TYPE
  }

  new(DebugSupportEntity) {
    this[DebugSupportEntity.typeAttr] = NodeJsAttachTask.LEGACY_TYPE
  }

  new(DebugSupportEntity) {
    this[DebugSupportEntity.typeAttr] = NpmTask.LEGACY_TYPE
  }

  new(NodeDebugSessionStarter) {
    this[RunTaskOutputProcessor.typeAttr] = NodeJsTask.LEGACY_TYPE
  }

  new(NodeDebugSessionStarter) {
    this[RunTaskOutputProcessor.typeAttr] = BrowserTask.LEGACY_TYPE
  }

  new(NodeDebugSessionStarter) {
    this[RunTaskOutputProcessor.typeAttr] = NpmTask.LEGACY_TYPE
  }
}
