/*
 * Launches a Mocha test run for a run task. It decodes the task's Mocha settings, finds the host,
 * the Node executable from the task's toolchain and a Mocha binary under node_modules, builds the
 * argument list and starts Node as a process with the node directory placed before PATH. Any
 * lookup that fails returns a failed panel instead of starting a process. In debug mode on
 * Windows, the started process is also watched so Node debugging can begin.
 */
package fleet.plugins.javacript.workspace.unitTesting

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.EntityType

import fleet.api.getPathSeparator
import fleet.api.isWindows
import fleet.common.run.api.debug
import fleet.common.run.api.getToolchainDescription
import fleet.common.run.api.jsonIgnoreUnknownKeys
import fleet.common.run.api.projectDir
import fleet.common.topology.Host
import fleet.javascript.protocol.MochaTask
import fleet.javascript.protocol.NODEJS_TOOLCHAIN_KEY
import fleet.kernel.plugins.findPluginScope
import fleet.plugins.javacript.workspace.JSWorkspacePlugin
import fleet.plugins.javacript.workspace.augmentEnv
import fleet.plugins.javacript.workspace.failedPanel
import fleet.plugins.javacript.workspace.getEnvVariable
import fleet.plugins.javacript.workspace.watchProcessAndStartNodeDebugIfNotYet
import fleet.plugins.javascript.common.node.getNodeExecutable
import fleet.plugins.javascript.common.node.resolveExecutableFromNodeModules
import fleet.protocol.run.RunTask
import fleet.workspace.run.api.RunOutput
import fleet.workspace.run.api.RunTaskLauncher

data class MochaCommandLauncher(override val eid: EID) : RunTaskLauncher {

  companion object : EntityType<MochaCommandLauncher>(MochaCommandLauncher::class, ::MochaCommandLauncher, RunTaskLauncher)

  override suspend fun launch(runTask: RunTask): RunOutput {

    val mochaTask = jsonIgnoreUnknownKeys.value.decodeFromJsonElement(MochaTask.serializer(), runTask.task)

    val nodeArgs: Array<String> = mochaTask.nodeOptions.toTypedArray()

    /**
     * "--reporter=json" is appended to the user's options and duplicates are removed, so the flag
     * appears only once even if the user already passed it.
     */
    val appArgs = (mochaTask.mochaOptions + "--reporter=json").distinct().toTypedArray()

    val host = Host.lookup(runTask.workingDir.hostId)?: run {
      return failedPanel(runTask, "Cannot access the file system")
    }

    val node = runTask.getToolchainDescription(NODEJS_TOOLCHAIN_KEY)?.getNodeExecutable() ?: run {
      return failedPanel(runTask, "Node executable not found")
    }

    /**
     * Candidate packages are tried in order, and the first whose package/bin path resolves wins.
     * Resolution starts from the project directory, or from the working directory when there is no
     * project directory, and the winning path is kept together with its package info.
     */
    val mochaPackage = mochaPackages.firstNotNullOfOrNull { pkgInfo ->
      host.fs.resolveExecutableFromNodeModules(
        runTask.projectDir()?: runTask.workingDir,
        "${pkgInfo.packageName}/${pkgInfo.binFilePath}"
      )?.let { it to pkgInfo }
    }?: run {
      return failedPanel(runTask, "Mocha package not found")
    }

    val (jest, packageInfo) = mochaPackage

    val testNamesArg: Array<String> =
           mochaTask.testNames
             ?.let { testNames ->
               val nameArg = testNames.filter { it.isNotBlank() }.joinToString(separator = " ") { name ->
                 escapeTestName(name)
               }
               // Blank names are dropped and the rest are escaped and joined with spaces into one
               // --grep anchored at the start. For example, names "a.b" and "c" give --grep=^a\.b
               // c.
               arrayOf("--grep=^${nameArg}")
             }
           ?: emptyArray()

    /**
     * Node options must come before the Mocha script path, and runner and Mocha options follow it.
     * Null or blank entries, such as an empty file, are removed.
     */
    val args = listOf(
      *nodeArgs,
      jest.joinToString(),
      *packageInfo.initialTestRunnerCliOptions.toTypedArray(),
      mochaTask.file,
      *appArgs,
      *testNamesArg
    ).filterNotNull()
      .filter { it.isNotBlank() }

    // Prepend the node executable's directory to PATH
    val path = getEnvVariable(runTask, "PATH")?.let { JSNodePathVar ->
      listOfNotNull(node.parent()?.joinToString(), JSNodePathVar)
        .joinToString(getPathSeparator(host.os))
    }

    val pluginScope = findPluginScope(JSWorkspacePlugin)

    /**
     * Node itself is the command, and Mocha runs as the script argument inside args.
     */
    val runOutput = fleet.workspace.run.api.runProcess(
      runTask.title,
      node.joinToString(),
      args,
      runTask.workingDir,
      augmentEnv(runTask, path),
      false,
      scope = pluginScope
    )

    /**
     * Debug watching runs only when the task is in debug mode and the host OS is Windows.
     */
    runTask.takeIf { it.debug && isWindows(host.os) }?.let {
      watchProcessAndStartNodeDebugIfNotYet(pluginScope, runOutput, host)
    }

    return runOutput
  }

  // Escapes regex metacharacters so the test name is matched literally by --grep
  private fun escapeTestName(it: String): String =
    it.replace(Regex("[{}()\\[\\].+*?^$\\\\|]"), "\\\\$0")
}
