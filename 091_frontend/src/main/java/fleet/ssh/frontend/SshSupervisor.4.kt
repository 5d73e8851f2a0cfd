package fleet.ssh.frontend

import fleet.api.Os
import fleet.api.Platform
import fleet.api.ProtocolPath
import fleet.api.isWindows
import fleet.api.toNio
import fleet.common.withProgress
import fleet.ssh.frontend.mina.FleetSshConnection
import fleet.ssh.frontend.mina.retry
import java.nio.file.Path

private suspend fun FleetSshConnection.ensureDirectoriesExist(
  platform: Platform,
  vararg directories: ProtocolPath,
) {
  val quotedDirectories = directories.map { platform.quotePathArgument(it.joinToString()) }
  // directories are created in batches of 14 per remote command
  quotedDirectories.chunked(14).forEach { dirs ->
    val rawCommands =
      if (isWindows(platform.os)) {
        // Each directory is checked first so an existing one raises no error; && stops the batch
        // at the first failure.
        dirs.joinToString(separator = " && ") { "if not exist $it mkdir $it" }
      } else {
        "mkdir -p ${dirs.joinToString(separator = " ")}"
      }
    retry { sshSession ->
      val rawCommand = platform.buildCommand(listOf(rawCommands))
      execNonInteractiveCommand(sshSession, rawCommand, true) { _, _ -> }
    }
  }
}

internal suspend fun FleetSshConnection.uploadWithProgress(
  mapping: Map<Path, ProtocolPath>,
  platform: Platform,
  targetIsDirectory: Boolean = true,
) {
  withProgress("Uploading files to the remote host") { progressProvider ->
    progressProvider.update { _, _ -> }
    ensureDirectoriesExist(
      platform,
      *mapping.values.mapNotNull { if (targetIsDirectory) it else it.parent() }.distinct().toTypedArray()
    )
    uploadFiles(
      mapping,
      progressProvider,
      targetIsDirectory = targetIsDirectory,
      parallelUpload = !isWindows(platform.os),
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
  // The launcher is uploaded into remoteCacheDir, so its remote path is that directory plus the
  // local file name.
  val remoteLauncherPathString = remoteCacheDir.resolveChild(localLauncherPath.name).joinToString()
  // Only macOS and Linux get chmod.
  if(platform.os in listOf(Os.Macos, Os.Linux)) {
    withProgress("Making launcher executable") {
      reliableExecCommand("chmod u+x ${platform.quotePathArgument(remoteLauncherPathString)}")
    }
  }
  return remoteLauncherPathString
}
