/*
 * Launches a Node.js run task as a process. It decodes the task's JSON and takes the Node.js
 * executable from the task's toolchain, returning a failure panel when none is found. It then
 * resolves the script path and starts the process in JSWorkspacePlugin's plug-in scope.
 */
package fleet.plugins.javacript.workspace

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.EntityType
import fleet.common.run.api.getToolchainDescription
import fleet.common.run.api.jsonIgnoreUnknownKeys
import fleet.javascript.protocol.NODEJS_TOOLCHAIN_KEY
import fleet.javascript.protocol.NodeJsTask
import fleet.kernel.plugins.findPluginScope
import fleet.plugins.javascript.common.node.getNodeExecutable
import fleet.protocol.run.RunTask
import fleet.workspace.run.api.RunOutput
import fleet.workspace.run.api.RunTaskLauncher
import fleet.workspace.run.api.runProcess

/**
 * Runs a JavaScript file with the project's Node.js: its options, the file, then its arguments. A debugged run gets
 * the inspector through NODE_OPTIONS (see augmentEnv).
 */
internal data class NodeCommandLauncher(override val eid: EID) : RunTaskLauncher {
  override suspend fun launch(runTask: RunTask): RunOutput {
    // Unknown keys in the task JSON are ignored rather than failing the decode.
    val task = jsonIgnoreUnknownKeys.value.decodeFromJsonElement(NodeJsTask.serializer(), runTask.task)
    val node = getToolchainDescription(runTask, NODEJS_TOOLCHAIN_KEY)?.getNodeExecutable()
               ?: return failedPanel(runTask, "Cannot find Node.js executable.\r\nMake sure that Node.JS is installed on your machine or install it from https://nodejs.org")
    // The resolved path is joined into a single command-line argument.
    val file = resolvePath(task.file, runTask).joinToString()
    return runProcess(
      runTask.title,
      node.joinToString(),
      task.nodeOptions + file + task.args,
      runTask.workingDir,
      augmentEnv(runTask),
      scope = findPluginScope(JSWorkspacePlugin)
    )
  }

  /**
   * Registers the class as an entity type of RunTaskLauncher, built from its eid.
   */
  companion object : EntityType<NodeCommandLauncher>(NodeCommandLauncher::class, ::NodeCommandLauncher, RunTaskLauncher)
}
