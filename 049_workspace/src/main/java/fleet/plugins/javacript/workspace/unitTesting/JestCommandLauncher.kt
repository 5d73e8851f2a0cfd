/*
 * Runs Jest once on a single test file: it decodes the JestTask, finds the host filesystem, the
 * Node.js toolchain executable and the first Jest package found in node_modules, then starts Node
 * with Jest's script and options. Each missing prerequisite returns a failure panel instead of
 * starting a process.
 */
package fleet.plugins.javacript.workspace.unitTesting

import com.jetbrains.rhizomedb.EntityType
import fleet.api.ProtocolPath
import fleet.api.pathSeparator
import fleet.common.run.api.debug
import fleet.common.run.api.getToolchainDescription
import fleet.common.run.api.jsonIgnoreUnknownKeys
import fleet.common.run.api.projectDir
import fleet.common.topology.Filesystem
import fleet.javascript.protocol.JestTask
import fleet.javascript.protocol.NODEJS_TOOLCHAIN_KEY
import fleet.kernel.plugins.findPluginScope
import fleet.plugins.javacript.workspace.JSWorkspacePlugin
import fleet.plugins.javacript.workspace.augmentEnv
import fleet.plugins.javacript.workspace.failedPanel
import fleet.plugins.javacript.workspace.getEnvVariable
import fleet.plugins.javascript.common.node.getNodeExecutable
import fleet.plugins.javascript.common.node.resolveExecutableFromNodeModules
import fleet.protocol.run.RunTask
import fleet.workspace.run.api.RunOutput
import fleet.workspace.run.api.RunTaskLauncher
import fleet.workspace.run.api.runProcess

data class JestCommandLauncher(override val eid: Int) : RunTaskLauncher {
  companion object : EntityType<JestCommandLauncher>(JestCommandLauncher::class, ::JestCommandLauncher, RunTaskLauncher)

  override suspend fun launch(runTask: RunTask): RunOutput? {
    val jestTask = jsonIgnoreUnknownKeys.value.decodeFromJsonElement(JestTask.serializer(), runTask.task)

    val nodeArgs = jestTask.nodeOptions
    /**
     * "--json" is always added so results come back machine-readable; distinct() below removes it
     * if the task already passed it.
     */
    val jestArgs = jestTask.jestOptions + listOf("--json")

    val nodeArgsArray: Array<String> = nodeArgs.toTypedArray()
    val appArgsArray: Array<String> = jestArgs.distinct().toTypedArray()

    val filesystem = Filesystem.lookup(runTask.workingDir.hostId) ?: return failedPanel(runTask, "Cannot access the file system")
    val node: ProtocolPath? = getToolchainDescription(runTask, NODEJS_TOOLCHAIN_KEY)?.let { it.getNodeExecutable() }

    if (node == null) return failedPanel(runTask, "Node executable not found")

    /**
     * Packages are tried in list order from the project directory, or the working directory if
     * there is none; the first that resolves wins and keeps its info so its own initial CLI
     * options are used.
     */
    val jestAndPkgInfo = jestPackages
      .firstNotNullOfOrNull { pkgInfo ->
        filesystem.resolveExecutableFromNodeModules(projectDir(runTask) ?: runTask.workingDir, "${pkgInfo.packageName}/${pkgInfo.binFilePath}")?.let {
          it to pkgInfo
        }
      }
    val jest = jestAndPkgInfo?.first ?: return failedPanel(runTask, "Jest package not found")

    /**
     * Node options come before the Jest script so Node, not Jest, reads them; --runInBand is only
     * added for debug runs, and blank entries are dropped at the end.
     */
    val commandArgs = (nodeArgsArray + listOfNotNull(
      jest.joinToString(),
      *jestAndPkgInfo.second.initialTestRunnerCliOptions.toTypedArray(),
      "--no-watch",
      "--no-watchAll",
      "--runInBand".takeIf { runTask.debug },
      "--runTestsByPath",
      jestTask.file,
      *appArgsArray,
      *jestTask.testNames?.filter { it.isNotBlank() }?.let {
        // Names are escaped and joined with spaces into one anchored pattern, e.g. ["sum", "adds
        // (1+2)"] gives ^sum adds \(1\+2\)$.
        arrayOf("--testNamePattern=^" + it.joinToString(" ", transform = ::escapeTestName) + "$")
      } ?: arrayOf()
    )).filter(String::isNotBlank)

    /**
     * PATH is only rebuilt when the task has one; Node's directory goes first so child processes
     * find that same node.
     */
    val env = getEnvVariable(runTask, "PATH")?.let { environmentPath ->
      listOfNotNull(node.parent()?.joinToString(), environmentPath)
        .joinToString(separator = filesystem.os.pathSeparator)
    }

    return runProcess(
      pid = runTask.title,
      command = node.joinToString(),
      commandArgs = commandArgs,
      workingDir = runTask.workingDir,
      env = augmentEnv(runTask, env) + ("FORCE_COLOR" to "false"),
      false,
      scope = findPluginScope(JSWorkspacePlugin),
    )
  }

  // Escapes regex metacharacters so test names match literally in --testNamePattern
  private fun escapeTestName(it: String): String {
    // Each metacharacter gets a backslash, e.g. "a.b" becomes "a\.b".
    return it.replace("[{}()\\[\\].+*?^$\\\\|]".toRegex(), "\\\\$0")
  }
}
