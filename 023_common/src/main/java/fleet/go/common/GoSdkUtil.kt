/*
 * Finds the go binary under an SDK directory and asks it for its version. getGoExecutable checks
 * bin/go (go.exe on Windows) first and, on Linux only, falls back to architecture subdirectories
 * of bin. getGoVersion runs the binary it finds with "version" and strips the prefix from the
 * output.
 */
package fleet.go.common

import fleet.api.FsApi
import fleet.api.exists
import fleet.api.fileAttributes
import fleet.api.isLinux
import fleet.api.isWindows
import fleet.api.ProtocolPath
import fleet.api.exec.processOutput
import fleet.common.topology.Host
import fleet.util.async.catching

private val FEDORA_SUBDIRECTORIES = listOf("linux_amd64", "linux_386", "linux_arm")

/**
 * A failed attributes lookup counts as not a directory.
 */
suspend fun FsApi.isDirectory(path: ProtocolPath): Boolean = fileAttributes(path).getOrNull()?.isDirectory ?: false

suspend fun getGoExecutable(host: Host, sdkPath: ProtocolPath): ProtocolPath? {
  val api = host.fs
  val executable = if (host.os.isWindows()) "go.exe" else "go"
  val bin = sdkPath.child("bin")
  val executableFile = bin.child(executable)
  if (api.exists(executableFile)) return executableFile

  if (!host.os.isLinux()) return null

  // The first subdirectory that exists decides the result: if it lacks the binary, null is
  // returned without trying the later entries.
  for (candidate in FEDORA_SUBDIRECTORIES) {
    val path = bin.child(candidate)
    if (api.exists(path) && api.isDirectory(path)) {
      val file = path.child(executable)
      return if (api.exists(file)) file
      else null
    }
  }

  return null
}

suspend fun getGoVersion(host: Host, sdkPath: ProtocolPath): String? {
  val executable = getGoExecutable(host, sdkPath) ?: return null
  val result = catching {
    host.exec.processOutput(executable.joinToString(), "version").stdoutString()
  }
  // Output such as "go version go1.21.0 linux/amd64" yields "go1.21.0 linux/amd64"; a failed
  // process run gives null.
  return result.map { it.substringAfter("go version ").trim() }.getOrNull()
}
