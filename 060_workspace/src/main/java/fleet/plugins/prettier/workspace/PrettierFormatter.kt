/*
 * Formats a document by piping its full text through a prettier process run with Node.js and
 * turning the output into a versioned edit. formatRanges reads the mode setting and picks a
 * binary: in Auto mode a project-local one from the shared roots state, in Enabled mode a
 * configured path on the document's host. It then finds node on that binary's host and hands off
 * to formatDocumentWithPrettierInstance. That method snapshots the text, starts the process, lets
 * interactWithPrettier exchange data with it and lets createOperation build the edit. fileEligible
 * gates both formatRanges and mayFormatDocument.
 */
package fleet.plugins.prettier.workspace

import andel.operation.CapturedTextRange
import andel.operation.Operation
import andel.operation.normalizeHard
import andel.operation.rebase
import andel.text.charSequence
import fleet.api.FileAddress
import fleet.api.ProtocolPath
import fleet.api.exec.Process
import fleet.api.exec.process
import fleet.api.readAllBytes
import fleet.api.workspace.document.VersionedOperation
import fleet.common.code.formatter.RangeFormatter
import fleet.common.document.DocumentEntity
import fleet.common.document.asDocument
import fleet.common.document.locationFileAddress
import fleet.common.document.mediaType
import fleet.common.document.timestamp
import fleet.common.settings.SettingsFileLocation
import fleet.common.settings.querySettings
import fleet.common.settings.querySettingsHierarchyStructure
import fleet.common.topology.Host
import fleet.kernel.withEntities
import fleet.plugins.javascript.common.node.findNodeExecutable
import fleet.plugins.prettier.common.PrettierSettings
import fleet.plugins.webFormatterUtils.common.WebFormatterSettings
import fleet.plugins.webFormatterUtils.workspace.ProjectRootsAndFormatters
import fleet.plugins.webFormatterUtils.workspace.conformsToGlob
import fleet.plugins.webFormatterUtils.workspace.dummyFileName
import fleet.plugins.webFormatterUtils.workspace.localFormatterBinaryPathForDocument
import fleet.plugins.webFormatterUtils.workspace.verifyFileExistsOrNull
import fleet.plugins.webFormatterUtils.workspace.workingDirForDocument
import fleet.protocol.code.formatter.FormattingResult
import fleet.rpc.core.Blob
import fleet.util.encodeToByteArrayUtf8
import fleet.util.logging.KLoggers
import kotlin.time.TimeSource
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.consumeAsFlow

/**
 * Package-wide logger, also used by PrettierFinder and prettierIsPresent.
 */
internal val prettierLogger = KLoggers.logger(PrettierFormatter::class)

/**
 * knownRootsAndPrettiersState is read with .value at each call, so every lookup uses whatever
 * discovery has published at that moment.
 */
class PrettierFormatter(
  val knownRootsAndPrettiersState: StateFlow<ProjectRootsAndFormatters>,
) :  RangeFormatter() {

  // Each failure to find prettier or node only logs a warning and falls through to the
  // CouldNotBeInvoked result at the end of the branch; only a full lookup returns early.
  override suspend fun formatRanges(document: DocumentEntity, ranges: List<CapturedTextRange>): FormattingResult {
    val mode = querySettings(PrettierSettings.modeSetting, document.locationFileAddress, document.mediaType)

    return when(mode) {
      WebFormatterSettings.ToolMode.Auto, WebFormatterSettings.ToolMode.Enabled -> {
        if(fileEligible(document)) {
          val preliminaryPrettierPath = when(mode) {
            WebFormatterSettings.ToolMode.Auto -> localFormatterBinaryPathForDocument(document, knownRootsAndPrettiersState.value)
            WebFormatterSettings.ToolMode.Enabled -> globalPrettierPath(document)
            // Cannot be reached, because the outer branch admits only Auto and Enabled.
            WebFormatterSettings.ToolMode.Disabled -> throw IllegalArgumentException("Unreachable branch")
          }
          val verifiedPrettierPath = verifyFileExistsOrNull(preliminaryPrettierPath)

          when(verifiedPrettierPath) {
            null -> {
              if(prettierLogger.isWarnEnabled){
                prettierLogger.warn("could not find prettier by path $preliminaryPrettierPath with mode $mode")
              }
            }
            else -> {
              // Node is looked up on the same host as the verified prettier binary; the !! assumes
              // that host is registered.
              val nodeJsBinary = findNodeExecutable(Host.lookup(verifiedPrettierPath.hostId)!!, null)
                ?.let { FileAddress(verifiedPrettierPath.hostId, it) }

              when(nodeJsBinary) {
                null -> if(prettierLogger.isWarnEnabled){
                  prettierLogger.warn("could not find nodeJs executable on host ${verifiedPrettierPath.hostId}")
                }
                else -> {
                  val workingDir = workingDirForDocument(document)
                  return formatDocumentWithPrettierInstance(document, ranges, nodeJsBinary, verifiedPrettierPath, workingDir)
                }
              }
            }
          }
        }

        FormattingResult.CouldNotBeInvoked("File is not eligible, or could not find prettier instance for that project root")
      }
      WebFormatterSettings.ToolMode.Disabled -> FormattingResult.CouldNotBeInvoked("Prettier is explicitly disabled for this file")
    }
  }

  // Uses the same check as formatRanges, so true here does not promise that the binary or node
  // will be found.
  override suspend fun mayFormatDocument(document: DocumentEntity): Boolean =
    fileEligible(document)

  override fun requiresSmartMode(document: DocumentEntity): Boolean =
    false

  private suspend fun formatDocumentWithPrettierInstance(
    document: DocumentEntity,
    ranges: List<CapturedTextRange>,
    nodeBinary: FileAddress,
    prettierBinary: FileAddress,
    workingDir: FileAddress?
  ): FormattingResult = withEntities(document) {
    val host = Host.lookup(prettierBinary.hostId)!!
    // Text and timestamp are captured together before the process starts, so the operation is
    // tagged with the version of the text actually sent.
    val documentContents = document.text.view().charSequence().toString()
    val sentDocumentTimestamp = document.timestamp

    // Only the first range is used: it is rebased onto the current document and its offsets become
    // prettier's range flags, e.g. 10..40 gives --range-start 10 --range-end 40. With no ranges no
    // flags are passed and the whole input is formatted.
    val rangeArgs = ranges.firstOrNull()?.rebase(document.asDocument())?.let { range ->
      listOf(
        "--range-start",
        range.start.toString(),
        "--range-end",
        range.end.toString()
      )
    } ?: emptyList()

    val t0= TimeSource.Monotonic.markNow()
    val prettierInstance = process(
      host.exec,
      nodeBinary.path.joinToString(),
    ) {
      // Prettier reads the text from stdin; --stdin-filepath lends it a file name so it can infer
      // the parser and find config, and --no-color keeps colour codes out of the output.
      args(listOf(prettierBinary.path.joinToString()) + rangeArgs + listOf(
        "--no-color",
        "--stdin-filepath", dummyFileName(document),
      ))
      workingDirectory = workingDir?.path
    }

    // use closes the process when interaction ends or throws; an exception from
    // interactWithPrettier propagates instead of becoming CouldNotBeInvoked.
    prettierInstance.use { process ->
      val t1 = t0.elapsedNow()
      if (prettierLogger.isTraceEnabled){
        prettierLogger.trace("time to createProcess=$t1}")
      }

      FormattingResult.Success(
        VersionedOperation(
          sentDocumentTimestamp, interactWithPrettier(documentContents, process)
        )
      )
    }
  }

  private suspend fun interactWithPrettier(documentContents: String, process: Process): Operation {
    data class ReceivedOutput(val out: String, val err: String)

    // Sending data
    val t0 = TimeSource.Monotonic.markNow()
    // Closing stdin after the single write marks end of input, which prettier needs before it
    // writes its result.
    process.stdin.send(Blob(documentContents.encodeToByteArrayUtf8()))
    process.stdin.close()
    val t1 = t0.elapsedNow()

    // Reading response
    val out = process.stdout.consumeAsFlow()
    val err = process.stderr.consumeAsFlow()

    val t2 = TimeSource.Monotonic.markNow()
    // Both streams are drained concurrently so a filling stderr pipe cannot stall the process
    // while stdout is being read, or the reverse.
    val (sentOut, sentErr) = coroutineScope {
      val stdOutString = async { out.readAllBytes().decodeToString() }
      val stdErrString = async { err.readAllBytes().decodeToString() }
      ReceivedOutput(stdOutString.await(), stdErrString.await())
    }
    val t3 = t2.elapsedNow()

    // Constructing operation
    val t4 = TimeSource.Monotonic.markNow()
    // Success is judged only by non-empty stdout, never by exit status; stderr next to output is
    // just logged, and empty stdout throws with stderr as the message.
    if (sentOut.isNotEmpty()) {
      if (sentErr.isNotBlank()) {
        if(prettierLogger.isWarnEnabled) {
          prettierLogger.warn("Prettier invocation also produced warning: $sentErr")
        }
      }
      val operation = createOperation(documentContents, sentOut)
      val t5 = t4.elapsedNow()
      if (prettierLogger.isTraceEnabled) {
        prettierLogger.trace("times to sendData=$t1, receiveData=$t3, buildOperation=$t5")
      }
      return operation
    } else {
      throw Exception(sentErr)
    }
  }

  private fun createOperation(oldText: String, newText: String): Operation =
    if (oldText != newText) {
      // The edit replaces the whole old text from offset 0, e.g. old "a=1" and new "a = 1;" give
      // one replacement over 3 characters, and normalizeHard is then applied to it.
      val op = Operation.replaceAt(0, oldText, newText, oldText.length, true)
      normalizeHard(op)
    }
    else
      Operation.empty()


  // Auto needs a glob match plus a local prettier for the document, Enabled needs a glob match
  // plus a binary setting that differs from its default, and Disabled is never eligible.
  private fun fileEligible(document: DocumentEntity): Boolean {
    val mode = querySettings(PrettierSettings.modeSetting, document.locationFileAddress, document.mediaType)
      return when(mode) {
        WebFormatterSettings.ToolMode.Auto -> conformsToGlobSetting(document) && localPrettierIsPresentForDocument(document)
        WebFormatterSettings.ToolMode.Enabled -> conformsToGlobSetting(document) && specificPrettierLocationIsNotDefault(document)
        WebFormatterSettings.ToolMode.Disabled -> false
      }
  }

  private fun conformsToGlobSetting(document: DocumentEntity) = conformsToGlob(document, querySettings(PrettierSettings.globSetting, document.locationFileAddress, document.mediaType))
  private fun specificPrettierLocationIsNotDefault(document: DocumentEntity): Boolean {
    val configuredPrettierPath = querySettings(PrettierSettings.scpecificBinarySetting, document.locationFileAddress, document.mediaType)
    // True when the configured value differs from the setting's default.
    val pathStrIsDefault = configuredPrettierPath != PrettierSettings.scpecificBinarySetting.defaultValue

    return pathStrIsDefault
  }
  private fun localPrettierIsPresentForDocument(document: DocumentEntity): Boolean {
    return localFormatterBinaryPathForDocument(document, knownRootsAndPrettiersState.value) != null
  }

  private fun globalPrettierPath(document: DocumentEntity): FileAddress? {
    val docLocation = document.locationFileAddress
    val configuredPrettierPath = querySettings(PrettierSettings.scpecificBinarySetting, document.locationFileAddress, document.mediaType)
    val pathStrIsDefault = configuredPrettierPath != PrettierSettings.scpecificBinarySetting.defaultValue

    return if(docLocation != null && pathStrIsDefault) {
      // Runs only when the document has a location and the setting is not at its default. The
      // hierarchy is scanned in reverse, keeping the first entry on the document's host whose
      // value equals the effective setting; Local entries are filtered out, so the throw below
      // cannot fire.
      val prettier = querySettingsHierarchyStructure(PrettierSettings.scpecificBinarySetting).asReversed().asSequence().filter { (value, setLoc) ->
        val locationIsGood = when(setLoc) {
          is SettingsFileLocation.Host -> setLoc.hostId == docLocation.hostId
          SettingsFileLocation.Local -> false
          is SettingsFileLocation.Project -> setLoc.file.hostId == docLocation.hostId
        }

        locationIsGood && value == configuredPrettierPath
      }.firstOrNull()

      prettier?.let { (value, location) ->
        val hostId = when(location) {
          is SettingsFileLocation.Host -> location.hostId
          SettingsFileLocation.Local -> throw Exception("There must not have been a local value")
          is SettingsFileLocation.Project -> location.file.hostId
        }

        // Yields null if the host is unknown or the value does not parse as a path for that host's
        // OS.
        Host.lookup(hostId)?.let { host ->
          ProtocolPath.ofOrNull(value, host.os)?.let { path ->
            FileAddress(hostId, path)
          }
        }
      }
    } else null
  }
}
