/*
 * Hooks prettier detection into the shared formatter discovery and checks that a candidate binary
 * can be run.
 */
package fleet.plugins.prettier.workspace

import fleet.api.ExecApi
import fleet.api.FileAddress
import fleet.api.ProtocolPath
import fleet.api.exec.processOutput
import fleet.api.isSuccess
import fleet.plugins.webFormatterUtils.workspace.ProjectRootsAndFormatters
import fleet.plugins.webFormatterUtils.workspace.availableFormatters
import kotlinx.coroutines.flow.Flow

/**
 * Passes PrettierFinder to availableFormatters, producing the flow that PrettierWorkspacePlugin
 * turns into state for the formatter.
 */
internal fun knownRootsAndPrettiers(): Flow<ProjectRootsAndFormatters> = availableFormatters(PrettierFinder, prettierLogger)

// Runs "<node> <prettier> --version" to check that the prettier binary can actually be invoked
internal suspend fun prettierIsPresent(nodeJsBinary: ProtocolPath, execService: ExecApi, prettierBinary: FileAddress): Boolean {
  val output = execService.processOutput(nodeJsBinary.joinToString(), prettierBinary.path.joinToString(), "--version")
  // Only the exit status decides the result; stdout is read just for the debug log, and a failure
  // is always logged at warn level.
  return if (output.exitStatus.isSuccess) {
    if (prettierLogger.isDebugEnabled) {
      val versionString = output.stdoutString()
      prettierLogger.debug { "Prettier at path ${prettierBinary.path.joinToString()} is found, version is $versionString" }
    }
    true
  }
  else {
    prettierLogger.warn { "Could not invoke prettier at path ${prettierBinary.path.joinToString()}" }
    false
  }
}
