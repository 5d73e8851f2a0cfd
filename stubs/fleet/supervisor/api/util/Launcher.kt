// Stand-in for the host's supervisor utilities: the application's launcher as a supervisor runs it on a remote host:
// its arguments, the launch request files it reads, and what it prints. The launcher itself is not part of this build;
// the requests are written as JSON files as it would read them.
package fleet.supervisor.api.util

import fleet.api.DownloadApi
import fleet.api.Platform
import fleet.api.ProtocolPath
import fleet.api.WorkspaceId
import fleet.bundles.ResolvedPluginsConfig
import fleet.dock.api.ShipDescriptor
import fleet.util.Either
import fleet.util.serialization.defaultJson
import java.nio.file.Files
import java.nio.file.Path
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.toList
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject

/** The arguments that start the ship of the request file [requestPathArgument] at [fleetVersion], with its caches at [cachePath] where given. */
fun getLauncherStartArguments(fleetVersion: String, requestPathArgument: String, cachePath: String?): List<String> =
  listOf("launch", "--version", fleetVersion, "--request", requestPathArgument) + listOfNotNull(cachePath?.let { "--caches=$it" })

/** The arguments that stop the ship [shipId] (the whole dock where null). */
fun getLauncherStopArguments(shipId: String?, cachePath: String? = null): List<String> =
  listOf("dock", "stop") + listOfNotNull(shipId?.let { "--ship-id=$it" }, cachePath?.let { "--caches=$it" })

/** The id the dock gives the file-system server ship of [shipDescriptor]. */
fun getFsdShipId(shipDescriptor: ShipDescriptor): String = "fsd-${shipDescriptor.name}-${shipDescriptor.version.version}"

private fun writeRequest(name: String, fields: Map<String, String?>): Path =
  Files.createTempFile(name, ".json").also { file ->
    Files.writeString(file, buildJsonObject { fields.forEach { (k, v) -> put(k, v?.let(::JsonPrimitive) ?: JsonNull) } }.toString())
  }

/** Writes the request that launches the file-system server ship; its path. */
fun getLaunchFsdShipRequestFilePath(shipDescriptor: ShipDescriptor): String =
  writeRequest("launchShipRequest-fsd", mapOf("shipId" to getFsdShipId(shipDescriptor), "version" to shipDescriptor.version.version)).toString()

/** Writes the request that launches the workspace ship of [workspaceId]; its path. */
fun getLaunchWorkspaceShipRequestFilePath(
  workspaceId: WorkspaceId,
  shipDescriptor: ShipDescriptor,
  debugPort: Boolean,
  workspaceDirectoryString: ProtocolPath?,
  pluginsConfig: ResolvedPluginsConfig?,
): Path = writeRequest("launchShipRequest-workspace", mapOf(
  "workspaceId" to workspaceId.toString(),
  "version" to shipDescriptor.version.version,
  "directory" to workspaceDirectoryString?.joinToString(),
  "debugPort" to debugPort.toString(),
  "plugins" to pluginsConfig?.plugins?.toString(),
))

/** The launcher's result (the first line that is one) from its output [lines]; else all it printed. */
suspend fun processLauncherOutput(lines: Flow<String>): Either<LauncherSuccess, String> {
  val all = lines.toList()
  return all.firstNotNullOfOrNull { line -> runCatching { defaultJson.decodeFromString(LauncherSuccess.serializer(), line.trim()) }.getOrNull() }
           ?.let { Either.Left(it) }
         ?: Either.Right(all.joinToString("\n"))
}

/** The launcher for [platform] at [fleetVersion], downloaded through [api]; this host downloads nothing and has no launcher of its own. */
suspend fun downloadLauncherForSupervisorOrUseLocal(fleetVersion: String, platform: Platform, api: DownloadApi): ProtocolPath =
  throw IllegalStateException("No launcher for $platform (version $fleetVersion): this host has no launcher and downloads nothing")

/** The descriptor of the ship to run on a remote host of [os], and the code cache files to upload for it (local path to remote folder). */
suspend fun prepareRemoteShipDescriptor(
  os: Platform,
  isRemoteDev: Boolean,
  codeCache: fleet.codecache.CodeCache,
  remoteCodeCacheDir: ProtocolPath,
  api: DownloadApi,
): Pair<ShipDescriptor, Map<ProtocolPath, ProtocolPath>> =
  throw IllegalStateException("No ship for $os: this host has no code cache to upload from")

/** The plug-ins of the remote ship, and their files to upload; none in this build. */
suspend fun prepareRemotePluginsConfig(
  isRemoteDev: Boolean,
  codeCache: fleet.codecache.CodeCache,
  remoteCodeCacheDir: ProtocolPath,
): Pair<ResolvedPluginsConfig?, Map<ProtocolPath, ProtocolPath>> = null to emptyMap()
