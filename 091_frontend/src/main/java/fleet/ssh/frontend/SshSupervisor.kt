/*
 * Drives a remote host over SSH: it registers the SSH host supervisor, finds an OS-specific cache
 * directory on the remote machine, uploads a launcher into it and then runs the launcher's "dock"
 * subcommands. Command strings are built with quotePathArgument and buildCommand and run through
 * reliableExecCommand or retry, which supply the session. Uploads create their target directories
 * first, then copy files, then mark the launcher executable on macOS and Linux. The returned
 * launcher path string is what getShips, getEndpoint, getShipDescriptor, killRemoteDock and
 * shutdownRemoteWorkspace expect. Text output is parsed as JSON, and blank output counts as "no
 * answer".
 */
package fleet.ssh.frontend

import elnovia.ui.components.AlertDialogAction
import elnovia.ui.components.AlertDialogActionType
import fleet.api.Os
import fleet.api.Platform
import fleet.api.ProtocolPath
import fleet.api.isWindows
import fleet.api.toNio
import fleet.codecache.CodeCache
import fleet.codecache.CodeCachePath
import fleet.common.SimpleProgressProvider
import fleet.common.fus.eventLogGroup
import fleet.common.withProgress
import fleet.dock.api.DockPaths
import fleet.dock.api.ShipDescriptor
import fleet.dock.connectors.DockPathKeys
import fleet.dock.connectors.ShipPluginDescriptorSerializer
import fleet.dock.connectors.fus.FusApiKind
import fleet.frontend.layout.lastFocusedWindow
import fleet.frontend.layout.showAlertDialog
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.PluginScope
import fleet.kernel.waitForNotNull
import fleet.net.HttpClientApi
import fleet.ssh.frontend.mina.FleetSshConnection
import fleet.ssh.frontend.mina.SshExecCommand
import fleet.ssh.frontend.mina.retry
import fleet.supervisor.api.ShipHostEntity
import fleet.supervisor.api.SupervisorKey
import fleet.supervisor.api.shipHostSupervisor
import fleet.supervisor.api.util.getLauncherStopArguments
import fleet.util.async.DelayStrategy
import fleet.util.async.catching
import fleet.util.serialization.defaultJson
import java.nio.file.Path
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject
import org.apache.sshd.client.session.ClientSession

/**
 * Suspends until the exec command reports its exit status.
 */
private suspend fun awaitEnsureDirectoriesExitStatus(command: SshExecCommand) = command.exitStatus.await()

private suspend fun ensureRemoteCacheDirectory(
  command: SshExecCommand,
) {
  // A failure while awaiting, or a result without a status, leaves exitCode null, so it is treated
  // as a failure and the message reads "exit code null".
  val exitCode = catching { awaitEnsureDirectoriesExitStatus(command) }.getOrNull()?.exitCode
  if (exitCode == 0) return
  val message = "Creating remote cache directory failed with exit code $exitCode."
  // The thrown exception carries the command's collected log so callers can show what the remote
  // side printed.
  throw UnexpectedProcessResultException(message, command.collectLog())
}

/**
 * Linux asks xdgCacheHome and Windows asks localAppData; a failure or a blank answer falls back to
 * echoing "~/.cache" or "%USERPROFILE%\AppData\Local", which the remote shell expands. macOS
 * always echoes "~/Library/Caches". Every branch appends JetBrains/Fleet, so an XDG answer of
 * "/home/u/.cache" gives /home/u/.cache/JetBrains/Fleet.
 */
internal suspend fun resolveRemoteCacheDir(
  platform: Platform,
  connection: FleetSshConnection,
  session: ClientSession,
): ProtocolPath = when (platform.os) {
  // Failures are only logged, never rethrown, so the echo fallback always gets its chance. The
  // fallback trims a trailing slash before building the path.
  Os.Linux -> catching { xdgCacheHome(connection, session) }
    .onFailure { e -> if (SshHostSupervisor.logger.isWarnEnabled) SshHostSupervisor.logger.warn(e, "Error while fetching linux host cache directory") }
    .getOrNull()
    ?.takeIf { it.isNotBlank() }
    ?.let { ProtocolPath.of(it, platform.os) }
    ?.resolveChild("JetBrains")
    ?.resolveChild("Fleet")
    ?: connection.executeEchoCommand(session, echoCommand("~/.cache")).run(String::trimTrailingSlash)
      .run { ProtocolPath.of(this, platform.os) }
      .resolveChild("JetBrains")
      .resolveChild("Fleet")
  Os.Windows -> catching { localAppData(connection, session) }
    .onFailure { e -> if (SshHostSupervisor.logger.isWarnEnabled) SshHostSupervisor.logger.warn(e, "Error while fetching windows host cache directory") }
    .getOrNull()
    ?.takeIf { it.isNotBlank() }
    ?.let { ProtocolPath.of(it, platform.os) }
    ?.resolveChild("JetBrains")
    ?.resolveChild("Fleet")
    ?: connection.executeEchoCommand(session, windowsEchoCommand("%USERPROFILE%\\AppData\\Local")).run(String::trimTrailingSlash)
      .run { ProtocolPath.of(this, platform.os) }
      .resolveChild("JetBrains")
      .resolveChild("Fleet")
  Os.Macos -> connection.executeEchoCommand(session, echoCommand("~/Library/Caches")).run(String::trimTrailingSlash)
    .run { ProtocolPath.of(this, platform.os) }
    .resolveChild("JetBrains")
    .resolveChild("Fleet")
  else -> error("Unsupported platform: $platform")
}

private const val SHUTDOWN_TIMEOUT_MS = 60000L
private const val FLEET_ECHO_START = "FLEET_ECHO_START"
private const val FLEET_ECHO_END = "FLEET_ECHO_END"

/**
 * Registers the SSH supervisor with a factory for its connector, then the SSH usage-event group.
 */
fun ContributionScope.registerConnector(pluginScope: PluginScope) {
  shipHostSupervisor(SshHostSupervisor(pluginScope)) {
    SshShipHostConnectorImpl(this)
  }

  eventLogGroup(SshReports::SshEventGroup, FusApiKind.Main)
}

val SshSupervisorKey = SupervisorKey("fleet.ssh.supervisor")

/**
 * Returns the first stored SSH host whose hostname matches exactly. Port, username and identity
 * file narrow the match only when given: a null port or a blank username matches any stored value.
 */
fun findSuitableKnownHost(givenParams: SshHostParams): ShipHostEntity? {
  // Every host's params are decoded with the SshHostParams serializer before the search starts.
  val hosts = ShipHostEntity.bySupervisorKey(SshSupervisorKey).map {
    it to (it.hostParams.get(SshHostParams.serializer()))
  }
  val knownHost = hosts.firstOrNull { (_, hostParams) ->
    hostParams.hostname == givenParams.hostname &&
    (givenParams.port == null || hostParams.port == givenParams.port) &&
    (givenParams.username.isNullOrBlank() || hostParams.username == givenParams.username) &&
    (givenParams.identityFile.isNullOrBlank() || hostParams.identityFile == givenParams.identityFile)
  }
  return knownHost?.first
}

/**
 * The bundled cache path is listed first with flag false and codeCachePath second with flag true.
 * A key with no configured path is dropped, so the list may be empty.
 */
internal suspend fun resolveCodeCache(): CodeCache {
  val codeCachePaths = DockPaths.fromContext().let { dockPaths ->
    listOfNotNull(
      dockPaths.getPath(DockPathKeys.bundledCodeCachePath)?.let { CodeCachePath(it, false) },
      dockPaths.getPath(DockPathKeys.codeCachePath)?.let { CodeCachePath(it, true) },
    )
  }

  // Throws IllegalArgumentException when the coroutine context has no HttpClientApi. The client is
  // passed as a lambda, so it is fetched only when CodeCache calls it.
  val httpClientApi = requireNotNull(coroutineContext[HttpClientApi]) { "must have an HttpClientApi in coroutine context" }
  return CodeCache({ httpClientApi.httpClient() }, codeCachePaths)
}

/**
 * retry supplies the session. The labelled call targets the connection's own session-taking
 * overload, not this function again.
 */
internal suspend fun FleetSshConnection.requestSshServerPlatform(): Platform = retry { session ->
  val platform = withProgress("Requesting remote host's os") {
    this@requestSshServerPlatform.requestSshServerPlatform(session)
  }
  SshHostSupervisor.logger.info { "Remote machine platform detected: $platform" }
  platform
}

internal suspend fun FleetSshConnection.executeUnameEchoCommand(
  session: ClientSession,
  withLogging: Boolean = true,
): String {
  // Each variant is tried in order: $() and backtick substitution, each with bare uname,
  // /bin/uname and /usr/bin/uname.
  val candidates = sequenceOf(
    "$(uname -s -m)",
    "`uname -s -m`",
    "$(/bin/uname -s -m)",
    "`/bin/uname -s -m`",
    "$(/usr/bin/uname -s -m)",
    "`/usr/bin/uname -s -m`",
  )

  val unameResults = mutableListOf<Result<String?>>()

  // Return the first successful result
  candidates.firstNotNullOfOrNull { candidate ->
    catching {
      // Output that is blank or still contains "uname" is rejected. A shell that did not perform
      // the substitution echoes the literal text, e.g. "$(uname -s -m)".
      executeEchoCommand(session, echoCommand(candidate), withLogging).takeIf { !(it.isBlank() || it.contains("uname")) }
    }.also {
      // Every attempt is recorded, including rejected outputs, which appear as successful null
      // results. Only exceptions produce text in the error built below.
      unameResults.add(it)
    }.getOrNull()
  }?.let { return it }

  // If all failed, throw with the collected outputs
  if (withLogging) {
    // With logging on, failures of type UnexpectedProcessResultException contribute their process
    // output log; other exceptions contribute their message.
    val outputLog = unameResults.mapNotNull {
      it.exceptionOrNull().let { exception ->
        if (exception is UnexpectedProcessResultException) exception.outputLog else exception?.message
      }
    }.joinToString("\n")
    throw UnexpectedProcessResultException("Unexpected remote host command output.",
                                           outputLog)
  }
  else {
    // Without logging, only exception messages are joined into an IllegalStateException.
    val error = unameResults.mapNotNull {
      it.exceptionOrNull().let { exception ->
        exception?.message
      }
    }.joinToString("\n")
    throw IllegalStateException("No remote command candidate succeeded. Results: $error")
  }
}

/**
 * True when the launcher is present. Windows uses "if exist"; other systems use "test -x", which
 * also requires the file to be executable. Exceptions are logged and count as false.
 */
internal suspend fun FleetSshConnection.launcherExists(
  platform: Platform,
  launcherRemotePathString: String,
) = retry { session ->
  val unlikelyToTurnOutToBeAFallbackLauncherPath = platform.quotePathArgument(launcherRemotePathString)

  if (platform.os.isWindows) {
    val result = catching {
      executeEchoCommand(session, "if exist $unlikelyToTurnOutToBeAFallbackLauncherPath echo exist", true).contains("exist")
    }
    result.onFailure {
      SshHostSupervisor.logger.warn(it) { "Exception while checking for $launcherRemotePathString existence" }
    }
    result.getOrDefault(false)
  }
  else {
    val candidates = sequenceOf(
      "$(test -x $unlikelyToTurnOutToBeAFallbackLauncherPath && echo exist)",
      "`test -x $unlikelyToTurnOutToBeAFallbackLauncherPath && echo exist`",
    )

    // "any" stops at the first variant whose output contains "exist".
    candidates.any { command ->
      val result = catching {
        executeEchoCommand(session, echoCommand(command), true).takeIf { it.contains("exist") }
      }
      result.onFailure {
        SshHostSupervisor.logger.warn(it) { "Exception while checking for $launcherRemotePathString existence with command $command" }
      }
      result.getOrNull() != null
    }
  }
}

/**
 * Quoted paths are grouped 14 per remote command, so 30 directories take three commands of 14, 14
 * and 2. Windows chains "if not exist X mkdir X" with &&. Elsewhere one "mkdir -p" creates any
 * missing parents and accepts directories that already exist.
 */
private suspend fun FleetSshConnection.ensureDirectoriesExist(
  platform: Platform,
  vararg directories: ProtocolPath,
) {
  val quotedDirectories = directories.map { platform.quotePathArgument(it.joinToString()) }
  // directories are created in batches of 14 per remote command
  quotedDirectories.chunked(14).forEach { dirs ->
    val rawCommands =
      if (isWindows(platform.os)) {
        dirs.joinToString(separator = " && ") { "if not exist $it mkdir $it" }
      } else {
        "mkdir -p ${dirs.joinToString(separator = " ")}"
      }
    // Each batch gets its own retried session, and a non-zero exit status throws via
    // ensureRemoteCacheDirectory.
    retry { sshSession ->
      val rawCommand = platform.buildCommand(listOf(rawCommands))
      execNonInteractiveCommand(sshSession, rawCommand, true) { ensureRemoteCacheDirectory(it) }
    }
  }
}

internal suspend fun FleetSshConnection.uploadWithProgress(
  mapping: Map<Path, ProtocolPath>,
  platform: Platform,
  targetIsDirectory: Boolean = true,
  isPrivate: Boolean = false,
) {
  withProgress("Uploading files to the remote host") { val progressProvider = this
    progressProvider.update { _, progress -> progress }
    // Directories must exist before uploadFiles runs. The targets are the mapping values when
    // targetIsDirectory is set, otherwise their parents; null parents and duplicates are dropped.
    ensureDirectoriesExist(
      platform,
      *mapping.values.mapNotNull { if (targetIsDirectory) it else it.parent() }.distinct().toTypedArray()
    )
    uploadFiles(
      mapping,
      progressProvider,
      targetIsDirectory = targetIsDirectory,
      parallelUpload = !isWindows(platform.os),
      isPrivate = isPrivate,
    )
  }
}

internal suspend fun FleetSshConnection.uploadLauncher(
  localLauncherPath: ProtocolPath,
  remoteCacheDir: ProtocolPath,
  platform: Platform,
): String {
  uploadWithProgress(
    mapping = mapOf(localLauncherPath.toNio() to remoteCacheDir),
    platform = platform,
    targetIsDirectory = true,
  )
  // The launcher lands at remoteCacheDir/<local file name>, and this string is what the other
  // launcher commands take.
  val remoteLauncherPathString = remoteCacheDir.resolveChild(localLauncherPath.name).joinToString()
  // Only macOS and Linux get chmod u+x; Windows needs no executable bit.
  if(platform.os in listOf(Os.Macos, Os.Linux)) {
    withProgress("Making launcher executable") {
      reliableExecCommand("chmod u+x ${platform.quotePathArgument(remoteLauncherPathString)}")
    }
  }
  return remoteLauncherPathString
}

// Asks whether to keep or update the Fleet version running on the remote host for another workspace.
internal suspend fun processOtherWorkspaceVersion(
    incompatible: Boolean,
    expired: Boolean,
): OtherWorkspaceAction {
    // When both flags are set, the incompatible text wins.
    val (title, message) = when {
        incompatible -> Pair(
            "Fleet update on the remote host is required",
            "Fleet running on the remote host is incompatible and should be updated to a different version to open this workspace."
        )
        expired -> Pair(
            "Fleet update on the remote host is required",
            "Fleet running on the remote host has expired and should be updated to a different version to open this workspace."
        )
        else -> Pair(
            "Fleet update on the remote host is available",
            "Fleet running on the remote host could be updated to a newer version."
        )
    }

    // When an update is required, the dialog offers only "Update & Restart Remote" and Cancel.
    // Otherwise it offers "Continue Using" as Confirm, the update as a Custom action, and Cancel.
    return buildList {
        if (incompatible || expired) {
            add(AlertDialogAction.Confirm("Update & Restart Remote", true))
        }
        else {
            add(AlertDialogAction.Confirm("Continue Using"))
            add(AlertDialogAction.Custom("Update & Restart Remote"))
        }
        add(AlertDialogAction.Cancel())
    }.let {
        // Waits until some window has focus so the dialog has a parent.
        val dialog = waitForNotNull { lastFocusedWindow() }
        // Confirm means UPDATE in the required case and KEEP in the optional one. Custom appears
        // only in the optional case and means UPDATE. Anything else, including Cancel, gives
        // CANCEL.
        when (fleet.frontend.layout.showAlertDialog(title, message, dialog, *it.toTypedArray()).type) {
            AlertDialogActionType.Confirm -> {
                when {
                    incompatible || expired -> OtherWorkspaceAction.UPDATE
                    else -> OtherWorkspaceAction.KEEP
                }
            }
            is AlertDialogActionType.Custom -> OtherWorkspaceAction.UPDATE
            else -> OtherWorkspaceAction.CANCEL
        }
    }
}

// Runs the command over a session obtained through retry, so a dropped session is re-established.
internal suspend fun FleetSshConnection.reliableExecCommand(command: String): String? =
    retry { session ->
        execNonInteractiveCommand(session, command, true) { reliableExecCommand(it) }
    }

/**
 * Runs "<launcher> dock ships". Null or blank output succeeds with null; other output is parsed as
 * a JSON object. Exec or parse errors become a failed Result, not a throw.
 */
internal suspend fun FleetSshConnection.getShips(
    platform: Platform,
    launcherRemotePathString: String,
): Result<JsonObject?> = catching {
    val remoteLauncherCommand = platform.buildCommand(
        listOf(platform.quotePathArgument(launcherRemotePathString), "dock", "ships")
    )
    val execResult = reliableExecCommand(remoteLauncherCommand)
    val response1 = execResult?.takeIf { text -> text.isNotBlank() }?.let { text ->
        defaultJson.parseToJsonElement(text).jsonObject
    }
    response1
}

/**
 * Runs "dock endpoint --ship-id <id>" and decodes the output as ShipEndpoint, with the same
 * blank-output and failure rules as getShips.
 */
internal suspend fun FleetSshConnection.getEndpoint(
    platform: Platform,
    launcherRemotePathString: String,
    shipId: String,
): Result<ShipEndpoint?> {
    val remoteLauncherCommand = platform.buildCommand(
        listOf(platform.quotePathArgument(launcherRemotePathString), "dock", "endpoint", "--ship-id", shipId)
    )
    return catching {
        val execResult1 = reliableExecCommand(remoteLauncherCommand)
        val response: ShipEndpoint? = execResult1?.takeIf { text -> text.isNotBlank() }?.let { text ->
            defaultJson.decodeFromString(
                ShipEndpoint.serializer(),
                text
            )
        }
        response
    }
}

internal suspend fun FleetSshConnection.getShipDescriptor(
  platform: Platform,
  launcherRemotePathString: String,
  shipId: String?,
): ShipDescriptor? {
  // "--ship-id" is added only when shipId is non-null; otherwise the launcher gets no ship id.
  val command = buildList {
    add(platform.quotePathArgument(launcherRemotePathString))
    add("dock")
    add("ship_descriptor")
    if (shipId != null) {
      add("--ship-id")
      add(shipId)
    }
  }.let { platform.buildCommand(it) }

  return reliableExecCommand(command)
    ?.takeIf { it.isNotBlank() }
    ?.let {
      // Only decoding is guarded: a bad descriptor is logged and yields null, while exec errors
      // from reliableExecCommand still propagate.
      catching { defaultJson.decodeFromString(ShipPluginDescriptorSerializer(), it) }
        .getOrElse { e ->
          SshHostSupervisor.logger.warn(e) { "Failed to decode ship descriptor" }
          null
        }
    }
}

/**
 * Sends "dock quit", then polls getShips until it returns null or fails. A failed poll counts as
 * the dock being gone.
 */
internal suspend fun FleetSshConnection.killRemoteDock(
  launcherRemotePathString: String,
  platform: Platform,
  progressProvider: SimpleProgressProvider,
) {
  coroutineScope {
    progressProvider.update { it.copy(text = "Trying to exit remote Dock gracefully") }
    val exitCommand = platform.buildCommand(listOf(
      platform.quotePathArgument(launcherRemotePathString),
      "dock",
      "quit",
    ))
    exitCommand.let { this@killRemoteDock.reliableExecCommand(it) }
    progressProvider.update { it.copy(text = "Cleaning up temporary files") }
    var waitedForTooLong = 0L
    // Delays come from an exponential strategy bounded by 1 s and 60 s, each derived from the
    // previous one, starting from 0.
    val delayStrategy = DelayStrategy.exponential(1_000L, 60_000L)
    var lastDelay = 0L
    // Poll the remote dock with growing delays until it is gone or the time budget is used up
    while (this@killRemoteDock.getShips(platform, launcherRemotePathString).mapCatching { it != null }.getOrDefault(false)) {
      // The 60 s budget is checked before the next delay is added, so the total wait can exceed 60
      // s by up to one delay before the loop gives up with a warning.
      if (waitedForTooLong < 60_000L) {
        lastDelay = delayStrategy.nextDelay(lastDelay)
        waitedForTooLong += lastDelay
        delay(lastDelay)
      }
      else {
        SshHostSupervisor.logger.warn { "Remote dock did not exit after waiting for $waitedForTooLong ms" }
        break
      }
    }
  }
}

internal suspend fun FleetSshConnection.shutdownRemoteWorkspace(
  launcherRemotePathString: String,
  platform: Platform,
  shipId: String?,
) {
  // The stop arguments come from getLauncherStopArguments for the given ship id, which may be
  // null.
  val shutdownCommand = listOf(platform.quotePathArgument(launcherRemotePathString)) + getLauncherStopArguments(shipId)
  reliableExecCommand(platform.buildCommand(shutdownCommand))
}

// Quotes a path for the remote shell: double quotes on Windows, single quotes with escaped quotes elsewhere
internal fun Platform.quotePathArgument(path: String): String =
  if (isWindows(os)) {
    "\"$path\""
  }
  else {
    "'${path.replace("'", "'\\''")}'"
  }

/**
 * On Windows the joined parts are wrapped as cmd /S /C "...". Parts are not quoted here, so
 * callers quote paths first: a quoted "C:\a b\l.exe" with dock and quit becomes cmd /S /C ""C:\a
 * b\l.exe" dock quit".
 */
internal fun Platform.buildCommand(parts: List<String>): String =
  if (isWindows(os)) {
    "cmd /S /C \"${parts.joinToString(" ")}\""
  }
  else {
    parts.joinToString(" ")
  }
