/*
 * Launches a Vitest run task as a Node process. launch decodes the task JSON, then looks up the
 * host filesystem, the Node executable from the Node.js toolchain, and the first entry of
 * vitestPackages whose bin file resolves from node_modules under the project or working directory.
 * If any lookup fails, it returns a failed panel without starting a process. Otherwise it builds
 * Node and Vitest arguments and a PATH, and hands them to runProcess.
 */
package fleet.plugins.javacript.workspace.unitTesting

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.EntityType
import fleet.api.pathSeparator
import fleet.common.run.api.getToolchainDescription
import fleet.common.run.api.jsonIgnoreUnknownKeys
import fleet.common.run.api.projectDir
import fleet.common.topology.Filesystem
import fleet.javascript.protocol.NODEJS_TOOLCHAIN_KEY
import fleet.javascript.protocol.VitestTask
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
import kotlinx.serialization.json.decodeFromJsonElement

data class VitestCommandLauncher(override val eid: EID) : RunTaskLauncher {
  companion object : EntityType<VitestCommandLauncher>(VitestCommandLauncher::class, ::VitestCommandLauncher, RunTaskLauncher)

  override suspend fun launch(runTask: RunTask): RunOutput {
    val vitestTask = jsonIgnoreUnknownKeys.value.decodeFromJsonElement<VitestTask>(runTask.task)
    val additionalNodeArgs = vitestTask.nodeOptions.toTypedArray()
    /**
     * Any user "--run" is dropped because it is added once later, and JSON reporting is forced.
     * For example, ["--run", "--reporter=json"] becomes ["--reporter=json"] after distinct.
     */
    val additionalVitestArgs = (vitestTask.vitestOptions.filter { it != "--run" } + "--reporter=json").distinct().toTypedArray()

    val filesystem = Filesystem.lookup(runTask.workingDir.hostId) ?: return failedPanel(runTask, "Cannot access the file system")

    val toolchainDescription = getToolchainDescription(runTask, NODEJS_TOOLCHAIN_KEY)

    val node = toolchainDescription?.getNodeExecutable() ?: return failedPanel(runTask, "Node executable not found")

    /**
     * Order matters here: the first package in vitestPackages that resolves wins. The pair keeps
     * the resolved path together with its package entry.
     */
    val vitestPackage = vitestPackages.firstNotNullOfOrNull {
      filesystem.resolveExecutableFromNodeModules(projectDir(runTask) ?: runTask.workingDir, "${it.packageName}/${it.binFilePath}")
        ?.let { match -> match to it }
    } ?: return failedPanel(runTask, "Vitest package not found")

    /**
     * A null or empty name list becomes ".*", which runs every test. Otherwise blank names are
     * dropped, and the escaped names are joined with spaces into one pattern.
     */
    val testNamesArg = vitestTask.testNames?.takeIf { it.isNotEmpty() }?.let { names ->
      arrayOf("--testNamePattern=" + names.filterNot { it.isBlank() }.joinToString(separator = " ") { escapeTestName(it) })
    } ?: arrayOf("--testNamePattern=.*")
    /**
     * Node options come before the Vitest script, and Vitest options follow it. Blank entries,
     * such as an empty file, are filtered out.
     */
    val args = listOfNotNull(
      *additionalNodeArgs,
      vitestPackage.first.joinToString(),
      *vitestPackage.second.initialTestRunnerCliOptions.toTypedArray(),
      "--run",
      vitestTask.file,
      *additionalVitestArgs,
      *testNamesArg
    ).filterNot { it.isBlank() }
    /**
     * PATH is only rewritten when one already exists. Node's directory is put first, so child
     * processes find the same node binary.
     */
    val path = getEnvVariable(runTask, "PATH")?.let { existingPath -> (listOfNotNull(node.parent()?.joinToString(), existingPath)).joinToString(separator = filesystem.os.pathSeparator) }

    return runProcess(
      title = runTask.title,
      command = node.joinToString(),
      args = args,
      workingDir = runTask.workingDir,
      environment = augmentEnv(runTask, path) + ("FORCE_COLOR" to "false"),
      false,
      scope = findPluginScope(JSWorkspacePlugin)
    )
  }

  // Escapes regex metacharacters so that test names are matched literally
  private fun escapeTestName(testName: String): String = """[{}()\[\].+*?^$\\|]""".toRegex().replace(testName, "\\\\$0")
}
