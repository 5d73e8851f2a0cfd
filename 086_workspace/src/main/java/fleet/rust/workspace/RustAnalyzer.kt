/*
 * Turns rust-analyzer code lenses into cargo run tasks and code-vision highlights. It also gives
 * the archive URL for the server on a host's platform, the binary name, and the server path and
 * extra environment read from workspace settings. The methods do not depend on each other and
 * share no state, so they can be called in any order. Lens JSON arguments are read by hand, so
 * each method relies on the argument layout that rust-analyzer sends.
 */
package fleet.rust.workspace

import andel.text.Text

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject

import fleet.api.HostId
import fleet.api.ProjectRoot
import fleet.api.ProtocolPath
import fleet.api.isWindows
import fleet.common.download.S3ArtifactArchiveType
import fleet.common.download.S3ArtifactType
import fleet.common.download.S3Version
import fleet.common.download.s3ArtifactUrl
import fleet.common.topology.Host
import fleet.protocol.code.daemon.DaemonApi.CodeVisionElementData.ExecutionCodeVisionElementData
import fleet.protocol.code.daemon.DaemonApi.CodeVisionElementData.PrecomputedSymbolDefinitionElementData
import fleet.protocol.code.daemon.DaemonApi.Highlight
import fleet.protocol.code.navigation.SymbolDefinition
import fleet.protocol.code.navigation.SymbolDefinition.Presentation
import fleet.protocol.run.v2.CliTaskParams
import fleet.protocol.run.v2.RpcTask
import fleet.protocol.run.v2.TaskDescriptor
import fleet.protocol.run.v2.cliTaskModifier
import fleet.rust.common.RustPluginSettings
import fleet.rust.protocol.CargoRunTask
import fleet.util.Either
import fleet.workspace.lsp.toOffset
import fleet.workspace.lsp.toSourceLocationAndPreview
import fleet.workspace.lsp.uriToFileAddress
import fleet.workspace.lsp.api.LspDownloadSource

import java.nio.file.Paths

import kotlin.io.path.exists

import kotlinx.serialization.json.Json

import org.eclipse.lsp4j.CodeLens
import org.eclipse.lsp4j.Location
import org.eclipse.lsp4j.Position

internal object RustAnalyzer {
  /**
   * Only lenses whose command is "rust-analyzer.runSingle", whose first argument has kind "cargo"
   * and whose args include a workspaceRoot become tasks. The result is keyed by each lens's start
   * position, and each value is a one-entry map from a descriptor named by the lens label to its
   * task.
   */
  fun getRunConfigsFromCodeLenses(json: Json, hostId: HostId, lenses: List<CodeLens>): Map<Position, Map<TaskDescriptor, RpcTask>> {
    val runTasks: MutableMap<Position, Map<TaskDescriptor, RpcTask>> = HashMap()
    for (codeLens in lenses) {
      if (codeLens.getCommand()?.command != "rust-analyzer.runSingle") continue

      // Precondition: the first command argument must be a JSON object, or the cast throws and no
      // map is returned for any lens.
      val commandData = codeLens.getCommand().getArguments().get(0) as JsonObject
      val type = commandData.getAsJsonPrimitive("kind").asString
      if (type != "cargo") {
        logger.warn("Got a run configuration that is not 'cargo' type from code lens")
        continue
      }

      val args = commandData.getAsJsonObject("args")
      val root = args.getAsJsonPrimitive("workspaceRoot")?.asString
      if (root == null) {
        logger.debug("Ignoring run configuration outside without workspaceRoot")
        continue
      }
      // The root is normalized and turned into a file URI so that uriToFileAddress can resolve it
      // for the given host.
      val rootUri = Paths.get(root).normalize().toUri().toString()

      // A missing array gives an empty list, and each element is read as a string. For example,
      // cargoArgs ["test","--lib"] becomes listOf("test", "--lib").
      val cargoArgs = args.getAsJsonArray("cargoArgs")?.asSequence()?.map { it.asString }?.toList() ?: emptyList()
      val cargoExtraArgs = args.getAsJsonArray("cargoExtraArgs")?.asSequence()?.map { it.asString }?.toList() ?: emptyList()
      val executableArgs = args.getAsJsonArray("executableArgs")?.asSequence()?.map { it.asString }?.toList() ?: emptyList()

      val position = codeLens.getRange().getStart()
      val label = commandData.getAsJsonPrimitive("label").asString
      val executionDescriptorId = TaskDescriptor(label)

      val params = CliTaskParams(uriToFileAddress(rootUri, hostId).path.joinToString())
      val data = listOf(cliTaskModifier to Either.value(params))

      val rpcTask = RpcTask(
        CargoRunTask.TYPE,
        Either.value(CargoRunTask(cargoArgs = cargoArgs, cargoExtraArgs = cargoExtraArgs, executableArgs = executableArgs)),
        Either.value(label),
        data,
        Either.value(emptyList()),
        true,
      )
      // If two lenses start at the same position, the later one replaces the earlier.
      runTasks[position] = mapOf(executionDescriptorId to rpcTask)
    }
    return runTasks
  }

  /**
   * Both offsets come from the lens range measured against the given text. Only runSingle and
   * showReferences lenses produce a highlight; any other command, or a lens with no command,
   * returns null.
   */
  suspend fun codeLens2Highlight(id: Long, text: Text, hostId: HostId, codeLens: CodeLens): Highlight? {
    val startOffset = codeLens.getRange().getStart().toOffset(text).toInt()
    val endOffset = codeLens.getRange().getEnd().toOffset(text).toInt()
    return when (codeLens.getCommand()?.command) {
      "rust-analyzer.runSingle" -> {
        // Unlike the run-task path, missing arguments or a missing label fall back to an empty
        // title instead of failing.
        val executionDescriptorTitle = codeLens.getCommand().getArguments().getOrNull(0)
                                         ?.let { it as? JsonObject }
                                         ?.let { it["label"]?.asString }
                                       ?: ""
        val data = ExecutionCodeVisionElementData(
          executionDescriptorTitle = executionDescriptorTitle,
          id = CargoRunTask.TYPE.id,
        )
        Highlight.CodeVisionInfo(id, startOffset, endOffset, listOf(data))
      }
      "rust-analyzer.showReferences" -> {
        val renderer = codeLens.getCommand().getTitle()
        // The third argument is expected to be an array of LSP Locations. Items that Gson cannot
        // parse are logged and dropped, and so are items without a source location.
        val references = (codeLens.getCommand().getArguments()[2] as JsonArray)
          .mapNotNull { item ->
            val location = try {
              Gson().fromJson(item, Location::class.java)
            } catch (exception: Exception) {
              logger.warn(exception)
              return@mapNotNull null
            }
            location.toSourceLocationAndPreview(hostId)?.let { (sourceLocation, preview) ->
              SymbolDefinition(sourceLocation, Presentation(null, preview))
            }
          }
          .ifEmpty { null }
          ?: return null
        val data = PrecomputedSymbolDefinitionElementData(
          renderer,
          "Implementations",
          references
        )
        Highlight.CodeVisionInfo(id, startOffset, endOffset, listOf(data))
      }
      else -> {
        val command = codeLens.getCommand()?.command
        logger.debug { "Code Lens '${command}' is not supported at the moment." }
        null
      }
    }
  }

  /**
   * Builds the URL of the tar.zst rust-analyzer archive for the host's platform at a fixed server
   * version. getDownloadSourceRelsp builds the same URL and differs only in the type it returns.
   */
  suspend fun getDownloadSource(host: Host): LspDownloadSource {
    val downloadUrl = s3ArtifactUrl(
      artifact = "rust-analyzer",
      type = S3ArtifactType.Archive(S3ArtifactArchiveType.TAR_ZST),
      platform = host.exec.getPlatform(),
      serverVersion = S3Version.Specific("2025-01-28"),
    )

    return LspDownloadSource(downloadUrl)
  }

  suspend fun getDownloadSourceRelsp(host: Host): fleet.workspace.relsp.api.LspDownloadSource {
    val downloadUrl = s3ArtifactUrl(
      artifact = "rust-analyzer",
      type = S3ArtifactType.Archive(S3ArtifactArchiveType.TAR_ZST),
      platform = host.exec.getPlatform(),
      serverVersion = S3Version.Specific("2025-01-28"),
    )

    return fleet.workspace.relsp.api.LspDownloadSource(downloadUrl)
  }

  /**
   * The name depends only on the host OS: Windows hosts get the .exe suffix.
   */
  fun getBinaryName(host: Host): String {
    return if (host.os.isWindows) {
      "rust-analyzer.exe"
    } else {
      "rust-analyzer"
    }
  }

  /**
   * An unset or blank setting returns null. A path that ProtocolPath cannot parse for the host OS,
   * or one that Paths.get reports as missing, throws an error.
   */
  fun getServerPathFromConfig(host: Host, projectRoots: List<ProjectRoot>): ProtocolPath? {
    val path = getWorkspaceConfigValue(RustPluginSettings.rustServerPath, projectRoots)?.takeIf { it.isNotBlank() }
               ?: return null
    val protocolPath = ProtocolPath.ofOrNull(path, host.os)
                       ?: error("Incorrect path specified for Rust Analyzer: $path")
    return protocolPath.takeIf { Paths.get(path).exists() }
           ?: error("Specified path does not exist: $path")
  }

  /**
   * When the setting is absent, an empty map is returned, so callers always get a map.
   */
  fun getServerExtraEnvFromConfig(projectRoots: List<ProjectRoot>): Map<String, String> {
    return getWorkspaceConfigValue(RustPluginSettings.rustServerExtraEnv, projectRoots) ?: emptyMap()
  }
}
