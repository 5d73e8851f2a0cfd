/*
 * Keeps an Ideformer executable installed on the host of the current workspace and publishes its
 * address as a shared entity while a host setting allows it. A worker follows the current
 * workspace, waits for its host, and once the setting reads true it runs
 * downloadAndUnpackDistribution. That call returns at once if the executable is already in the app
 * cache; otherwise it downloads, unpacks (macOS only), copies into the cache and marks the file
 * executable. The shared entity lives only while the setting stays true and the workspace is
 * unchanged; cancellation from collectLatest deletes it.
 */
package fleet.ai.agents.workspace.ideformer

import com.jetbrains.rhizomedb.exists

import fleet.ai.agents.common.ideformer.SharedIdeformerDistributionEntity
import fleet.api.Arch
import fleet.api.Checksum
import fleet.api.DownloadProgressInformation
import fleet.api.DownloadResult
import fleet.api.ExtractProgressInformation
import fleet.api.ExtractResult
import fleet.api.ExtractionMode
import fleet.api.FileAddress
import fleet.api.HostId
import fleet.api.OpenMode
import fleet.api.Os
import fleet.api.Platform
import fleet.api.ProtocolPath
import fleet.api.isMacos
import fleet.api.isSuccess
import fleet.api.isUnix
import fleet.api.isWindows
import fleet.api.unwrap
import fleet.api.exists
import fleet.api.exec.process
import fleet.common.SimpleProgressProvider
import fleet.common.currentWorkspace
import fleet.common.download.DownloadingException
import fleet.common.settings.SettingsKey
import fleet.common.settings.SettingsLocation
import fleet.common.settings.queryHostSettings
import fleet.common.topology.Host
import fleet.common.withSharedProgress
import fleet.dock.connectors.getAppCachesPath
import fleet.kernel.change
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.worker
import fleet.kernel.rete.collectLatest
import fleet.kernel.rete.query
import fleet.kernel.shared
import fleet.kernel.waitForNotNull
import fleet.util.EnumSet

import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.flow.last
import kotlinx.coroutines.flow.onEach
import kotlinx.serialization.builtins.serializer
import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers

/**
 * Holds only the logger for download and extraction progress messages.
 */
private object IdeformerDistribution {
  val logger: KLogger = KLoggers.logger(IdeformerDistribution::class)
}

@Suppress("SpellCheckingInspection")
private val IdeformerArtifactVersion = "0.1.18.1"

internal val IdeformerBranchName: String? = "fleet-dev"

/**
 * Host-level boolean setting, defaulting to false, that decides whether the worker installs and
 * shares the distribution.
 */
private val IsWorkspaceIdeformerDistributionEnabled =
  SettingsKey<Boolean>(
    "air.ideformer.workspace.distribution.enabled",
    false,
    Boolean.serializer(),
    false,
    locations = EnumSet.of(SettingsLocation.HOST),
  )

internal fun isWorkspaceDistributionEnabled(host: HostId): Boolean =
  queryHostSettings(host, IsWorkspaceIdeformerDistributionEnabled)

fun ContributionScope.registerIdeformerDistributionWorker() {
  worker("Ideformer distribution initializer") {
    // collectLatest cancels the block for the previous workspace when a new one arrives, which
    // runs the finally below and removes that workspace's entity; a null workspace leaves nothing
    // running until the next value.
    query(::currentWorkspace).collectLatest { workspace ->
      val workspace = workspace
        ?: return@collectLatest

      // Suspends until the workspace host can be looked up, because the download, install and file
      // address all refer to that host.
      val host = waitForNotNull { Host.lookup(workspace.workspaceHostId) }

      val distributionInfo = IdeformerDistributionInfo(
        IdeformerArtifactVersion,
        IdeformerBranchName,
        Platform.local(),
      )

      // LAZY defers the download until the setting first reads true; the deferred sits outside the
      // inner collect, so turning the setting off and on again awaits the same finished result
      // instead of downloading again.
      val distribution = async(start = CoroutineStart.LAZY) {
        FileAddress(host.hostId, downloadAndUnpackDistribution(host, distributionInfo))
      }

      // Each new setting value cancels the previous inner block; a false value publishes nothing.
      query { isWorkspaceDistributionEnabled(host.hostId) }.collectLatest isEnabled@ { isEnabled ->
        if (!isEnabled) return@isEnabled

        val distribution = distribution.await()

        // The address is stored in shared state, keyed by workspace, so other code can find the
        // executable.
        val entity = change {
          shared {
            SharedIdeformerDistributionEntity.new {
              it[SharedIdeformerDistributionEntity.address] = distribution
              it[SharedIdeformerDistributionEntity.workspace] = workspace
            }
          }
        }

        // Holds the entity until this block is cancelled, which happens when the setting changes
        // or the workspace changes.
        try {
          awaitCancellation()
        }
        finally {
          // This coroutine is already cancelled at this point, so the deletion is handed to
          // contributorScope instead of suspending here; the check throws if the entity was
          // deleted elsewhere first.
          contributorScope.changeAsync {
            shared {
              if (!entity.exists()) {
                error("Shared distribution was unexpectedly retracted")
              }

              delete(entity)
            }
          }
        }
      }
    }
  }
}

/**
 * Builds the URL from the distribution name plus an OS suffix: .exe on Windows, none on Linux,
 * .app.zip on macOS; any other OS throws.
 */
private fun obtainIdeformerArtifactUrl(distributionInfo: IdeformerDistributionInfo): String =
  buildString {
    append("https://packages.example/files/ideformer-local-executable")
    append("/")
    append(distributionInfo.name)

    val ext = when (val os = distributionInfo.platform.os) {
      Os.Windows -> ".exe"
      Os.Linux -> null
      Os.Macos -> ".app.zip"
      else -> error("Unknown OS: $os")
    }

    if (ext != null) {
      append(ext)
    }
  }

/**
 * Cache location of the installed distribution: the name alone, or the name plus .app on macOS,
 * e.g. <cache>/name.app.
 */
private suspend fun obtainInstalledDistributionPath(distributionInfo: IdeformerDistributionInfo): ProtocolPath {
  val ext = if (distributionInfo.platform.os.isMacos) ".app" else null
  return obtainCachePath().resolveChild(distributionInfo.name + (ext ?: ""))
}

/**
 * Windows gives <cache>/name.exe, Linux <cache>/name, and macOS
 * <cache>/name.app/Contents/MacOS/name inside the bundle.
 */
private suspend fun obtainInstalledExecutablePath(distributionInfo: IdeformerDistributionInfo): ProtocolPath {
  val distributionPath = obtainInstalledDistributionPath(distributionInfo)

  val ext = if (distributionInfo.platform.os.isWindows) ".exe" else null
  var executableName = distributionInfo.name + (ext ?: "")

  if (distributionInfo.platform.os.isMacos) {
    executableName = "Contents/MacOS/$executableName"
  }

  return distributionPath.resolveChild(executableName)
}

/**
 * Suffix used in the distribution name, e.g. Linux on x86_64 gives linux_x86 and macOS on aarch64
 * gives mac_arm64; an unsupported OS or arch throws.
 */
internal fun Platform.toIdeformerPlatformName(): String =
  "${os.toOs()}_${arch.toArch()}"

private fun Os.toOs(): String = when (this) {
  Os.Windows -> "win"
  Os.Linux -> "linux"
  Os.Macos -> "mac"
  else -> error("Unknown OS: $this")
}

private fun Arch.toArch(): String = when (this) {
  Arch.x86_64 -> "x86"
  Arch.aarch64 -> "arm64"
  else -> error("Unknown arch: $this")
}

/**
 * Returns the executable path on the host, and skips all download work when that path already
 * exists, so later calls reuse an earlier install.
 */
internal suspend fun downloadAndUnpackDistribution(
  host: Host,
  distributionInfo: IdeformerDistributionInfo,
): ProtocolPath = withSharedProgress("Initializing Ideformer distribution") {
  val distributionExecutablePath = obtainInstalledExecutablePath(distributionInfo)
  if (host.fs.exists(distributionExecutablePath)) {
    return@withSharedProgress distributionExecutablePath
  }

  // it is the shared progress provider, passed on so the download and unpack steps update the same
  // indicator.
  val distributionPath = downloadDistribution(host, distributionInfo, it)
  val extractedPath = unpackDistribution(host, distributionPath, it)
  val installedDistributionPath = obtainInstalledDistributionPath(distributionInfo)
  installDistribution(host, extractedPath, installedDistributionPath)
  distributionExecutablePath
}

/**
 * Creates the destination's parent directories first, then copies a single file, or on macOS the
 * whole .app directory.
 */
private suspend fun installDistribution(host: Host, artifactPath: ProtocolPath, destinationPath: ProtocolPath) {
  val fs = host.fs

  destinationPath.parent()?.let {
    fs.createDirectoryAll(it).unwrap()
  }

  val executablePath = if (!host.os.isMacos) {
    fs.copyFile(artifactPath, destinationPath, OpenMode.New).unwrap()
    destinationPath
  }
  else {
    // macos distributions are .app directories
    fs.copyDirectory(artifactPath, destinationPath).unwrap()

    // The executable inside the bundle takes the bundle name without .app, so name.app gives
    // Contents/MacOS/name.
    val executableName = artifactPath.name.removeSuffix(".app")
    destinationPath.resolveChild("Contents/MacOS/$executableName")
  }

  // Executable permissions are only set on Unix hosts.
  if (!host.os.isUnix) return

  addExecutablePermissions(host, executablePath)
}

private suspend fun addExecutablePermissions(host: Host, path: ProtocolPath) {
  // Runs chmod +x on the host, waits for the process to exit and throws if it does not report
  // success.
  val status = host.exec.process("chmod", arrayOf("+x", path.joinToString())).use { it.wait() }
  if (!status.isSuccess) {
    error("Failed to update permissions for ${path.joinToString()}")
  }
}

/**
 * The cache root is read from the coroutine context; if it is absent this throws
 * IllegalArgumentException.
 */
suspend fun obtainCachePath(): ProtocolPath = currentCoroutineContext().getAppCachesPath()?.let {
  ProtocolPath.of(it, Os.local())
} ?: throw IllegalArgumentException("Failed to obtain DockPathKeys.CachesPath from current coroutine context")

private suspend fun downloadDistribution(
  host: Host,
  distributionInfo: IdeformerDistributionInfo,
  indicator: SimpleProgressProvider,
): ProtocolPath {
  indicator.update { it.copy(text = "Downloading Ideformer distribution") }
  val url = obtainIdeformerArtifactUrl(distributionInfo)
  // Events without progress data are skipped; last() waits for the flow to finish and keeps only
  // its final event.
  val downloadingStatus = host.download.download(
    url,
    Checksum.NotValidated,
    true,
  ).onEach {
    if (it is DownloadResult.Downloading) {
      val progress = it.progress
        ?: return@onEach

      IdeformerDistribution.logger.debug {
        "Downloading Ideformer distribution ($progress)"
      }

      indicator.update { state -> state.copy(fraction = progress.fraction()) }
    }
  }.last()

  // A final Downloading event means the flow ended without a result, which is treated as an error.
  return when (downloadingStatus) {
    is DownloadResult.Done -> downloadingStatus.path

    is DownloadResult.Failed -> {
      throw DownloadingException(
        "Failed to download Ideformer distribution from $url. " +
        "Cause: ${downloadingStatus.failure}.",
      )
    }

    is DownloadResult.Downloading -> {
      error("Inconsistent download result")
    }
  }
}

private suspend fun unpackDistribution(
  host: Host,
  downloadedDistribution: ProtocolPath,
  indicator: SimpleProgressProvider,
): ProtocolPath = if (!host.os.isMacos) {
  downloadedDistribution
}
else {
  indicator.update { it.copy(text = "Unpacking Ideformer distribution") }
  // Extracts into the archive's own parent directory and throws if that directory cannot be found.
  val unpackingStatus = host.archive.extract(
    downloadedDistribution,
    downloadedDistribution.parent()
    ?: error("Failed to obtain parent directory for $downloadedDistribution"),
    ExtractionMode.NoCheck,
  ).onEach {
    if (it is ExtractResult.Extracting) {
      val progress = it.progress
        ?: return@onEach

      IdeformerDistribution.logger.debug {
        "Unpacking Ideformer distribution ($progress)"
      }

      indicator.update { state -> state.copy(fraction = progress.fraction()) }
    }
  }.last()

  when (unpackingStatus) {
    is ExtractResult.Done -> {
      // the unpacked directory is named after the archive without the .zip suffix
      unpackingStatus.path.resolveChild(downloadedDistribution.name.removeSuffix(".zip"))
    }

    is ExtractResult.Failed -> {
      error(
        "Failed to unpack Ideformer distribution from $downloadedDistribution. " +
        "Cause: ${unpackingStatus.failure}.",
      )
    }

    is ExtractResult.Extracting -> {
      error("Inconsistent unpack result")
    }
  }
}

/**
 * Share of the work done, e.g. 25 of 100 bytes gives 0.25.
 */
private fun DownloadProgressInformation.fraction(): Double =
  downloaded.toDouble() / total.toDouble()

private fun ExtractProgressInformation.fraction(): Double =
  extracted.toDouble() / total.toDouble()
