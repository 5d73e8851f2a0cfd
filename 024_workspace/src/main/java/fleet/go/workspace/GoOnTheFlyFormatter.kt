/*
 * Rewrites a Go document by piping its whole text through an external tool and turning the tool's
 * output into an edit. isApplicable gates on a setting and a "go" file extension. formatDocument
 * reads the text and hands it to addUnambiguousImports. That method resolves, in order, a Go
 * service, a single project root, the root's Go toolchain and the tool's path.
 * runFormatterAgainstDocument then runs the tool with the configured arguments and a PATH pointing
 * at the toolchain's bin. A failed lookup, stderr output or blank stdout ends in null, meaning no
 * edit.
 */
package fleet.go.workspace

import andel.operation.Operation
import andel.text.charSequence
import com.jetbrains.rhizomedb.entities
import fleet.api.FileAddress
import fleet.api.ProjectRootStatus
import fleet.api.readAllBytes
import fleet.api.workspace.document.VersionedOperation
import fleet.common.document.DocumentEntity
import fleet.common.document.locationFileAddress
import fleet.common.document.timestamp
import fleet.common.fs.SharedProjectRootStatusEntity
import fleet.common.services.documentServices
import fleet.common.settings.querySettings
import fleet.common.topology.ServiceProviderEntity
import fleet.go.common.goImportsArgumentsSettingsKey
import fleet.go.common.goImportsEnabledSettingsKey
import fleet.go.protocol.FleetGoApi
import fleet.go.protocol.GO_ROOT
import fleet.kernel.plugins.findPluginScope
import fleet.rpc.core.Blob
import fleet.toolchain.common.api.get
import fleet.util.decodeToStringUtf8
import fleet.util.encodeToByteArrayUtf8
import fleet.workspace.code.formatter.FleetOnTheFlyFormatter
import fleet.workspace.run.api.runProcess
import kotlinx.coroutines.coroutineScope

class GoOnTheFlyFormatter : FleetOnTheFlyFormatter {
  override suspend fun isApplicable(documentEntity: DocumentEntity): Boolean {
    if (!querySettings(goImportsEnabledSettingsKey, location = documentEntity.locationFileAddress)) {
      return false
    }

    // substringAfterLast returns the whole name when there is no dot, so "main.go" gives "go" and
    // a file named exactly "go" also matches.
    return documentEntity.locationFileAddress?.path?.components?.lastOrNull()?.substringAfterLast(".") == "go"
  }

  override suspend fun formatDocument(documentEntity: DocumentEntity): VersionedOperation? {
    // The timestamp is taken before the text is read, so the operation is tied to the version it
    // was computed from.
    val timestampBefore = documentEntity.timestamp
    val textBefore = documentEntity.text.view().charSequence().toString()
    // A null result from any lookup or from the tool means no edit is offered.
    val textAfter = addUnambiguousImports(textBefore, documentEntity) ?: return null
    // The edit is derived from the full before and after texts and paired with the document's
    // timestamp at the time the text was read.
    return VersionedOperation(timestampBefore, Operation.deduceOperation(textBefore, textAfter))
  }

  private suspend fun addUnambiguousImports(text: String, location: DocumentEntity): String? {
    // Only the first matching Go service is used.
    val goService = documentServices(api = FleetGoApi, location).firstOrNull() ?: return null
    val projectRoot = findProjectRoot(goService.provider) ?: return null
    val goRuntimeAddress = getGoRuntimeAddressForCurrentProject(projectRoot) ?: return null
    val goImportsPath = goService.api.findGoImportsPath(goRuntimeAddress, projectRoot.root.id)?.path?.joinToString() ?: return null
    val environment = prepareEnvironment(goRuntimeAddress)
    val argsArgument = querySettings(goImportsArgumentsSettingsKey, location.locationFileAddress)
    // Arguments are split on single spaces, so an empty setting yields one empty argument and
    // double spaces yield empty arguments.
    val args = argsArgument.split(" ")
    return runFormatterAgainstDocument(goImportsPath, text, goRuntimeAddress, args, environment)
  }

  /**
   * Returns null when the provider has no non-ignored root, and also when it has more than one.
   */
  private fun findProjectRoot(serviceProviderEntity: ServiceProviderEntity): SharedProjectRootStatusEntity? =
    entities(SharedProjectRootStatusEntity.providerAttr, serviceProviderEntity)
      .filter { it.status !is ProjectRootStatus.Ignored }
      .singleOrNull()

  private fun getGoRuntimeAddressForCurrentProject(projectRoot: SharedProjectRootStatusEntity): FileAddress? {
    val toolchainDescription = GO_ROOT.get(projectRoot.root)
    val runtimeAddress = toolchainDescription?.fileAddress
    logger.info { "GO: runtime address for gofmt is : $runtimeAddress" }
    return runtimeAddress
  }

  private suspend fun runFormatterAgainstDocument(
    formatterPath: String,
    documentText: String,
    goRuntimeAddress: FileAddress,
    args: List<String>,
    environment: Map<String, String>,
  ): String? {
    // coroutineScope returns only after the process I/O below completes, so both streams are fully
    // read before stderr is checked.
    val (stdoutFormatted, stderrFormatted) = coroutineScope {
      val runExecHandle = runProcess(
        name = formatterPath,
        commandLine = formatterPath,
        args = args,
        execRoot = goRuntimeAddress,
        environment = environment,
        coroutineScope = findPluginScope(GoWorkspacePlugin)
      )
      val execProcessApiHandle = runExecHandle.execApiProcess
      execProcessApiHandle.stdin.send(documentText.encodeToByteArrayUtf8().let { Blob(it) })
      // Closing stdin marks the end of the input, so the tool can finish and close its output
      // before stdout is read to the end.
      execProcessApiHandle.stdin.close()
      val stdoutFormatted = readAllBytes(execProcessApiHandle.stdout).decodeToStringUtf8()
      val stderrFormatted = readAllBytes(execProcessApiHandle.stderr).decodeToStringUtf8()
      return@coroutineScope stdoutFormatted to stderrFormatted
    }
    // Any non-blank stderr discards the result, even when stdout also has text.
    if (stderrFormatted.isNotBlank()) {
      logger.info { "Error during formatting: $stderrFormatted" }
      return null
    }
    return if (stdoutFormatted.isNotBlank()) {
      stdoutFormatted
    }
    else {
      null
    }
  }

  /**
   * The environment holds only PATH, set to the bin child of the Go runtime address.
   */
  private fun prepareEnvironment(goRuntimeAddress: FileAddress) =
    mapOf("PATH" to goRuntimeAddress.path.child("bin").joinToString())
}
