/*
 * Gathers candidate Go SDK root directories on a host from explicit paths, symlinked `go`
 * binaries, GOROOT, PATH, library folders and the snap install location. Every collect or add call
 * appends to one shared `sdkPaths` list. `getCollectedSdks` should run after them: it removes
 * duplicate paths, switches to a `libexec` subfolder when one exists, and keeps only roots where a
 * Go version can be read.
 */
package fleet.go.workspace

import fleet.api.FileAddress
import fleet.api.FsApi
import fleet.api.ProtocolPath
import fleet.api.Root
import fleet.api.RpcResult
import fleet.api.fileAttributes
import fleet.api.getEnvironment
import fleet.api.pathSeparator
import fleet.api.isWindows
import fleet.api.listDirectoryOrNull
import fleet.common.topology.Host
import fleet.go.common.getGoVersion
import fleet.go.common.isDirectory
import fleet.go.common.withGoVersion
import fleet.toolchain.protocol.ToolchainDescription

class GoSdkDiscoverer(private val host: Host) {
  private val fsApi: FsApi = host.fs
  private val sdkPaths = mutableListOf<ProtocolPath>()

  /**
   * Throws when the raw path cannot be parsed for the host OS.
   */
  suspend fun addIfDirectory(sdkRawPath: String) {
    val path = ProtocolPath.parsePath(host.os, sdkRawPath).getOrThrow()
    addIfDirectory(path)
  }

  suspend fun addIfDirectory(sdkPath: ProtocolPath) {
    val sdkResolvedPath = sdkPath.resolveSymlink()
    if (fsApi.isDirectory(sdkResolvedPath)) {
      sdkPaths.add(sdkResolvedPath)
    }
  }

  /**
   * Only a symlinked `go` entry counts; a plain file is ignored. For example, a link resolving to
   * /opt/go/libexec/bin/go yields /opt/go.
   */
  suspend fun collectInBinary(binRawPath: String) {
    val pathToGo = ProtocolPath.parsePath(host.os, binRawPath).getOrNull()?.child("go") ?: return
    val attrs = fsApi.fileAttributes(pathToGo).getOrNull() ?: return

    // Must be a symlink
    if (attrs.isSymlink && !attrs.isDirectory) {
      val resolved = pathToGo.resolveSymlink()
      val sdkPath = resolved.trimWayToBinGo()
      if (sdkPath != null) {
        sdkPaths.add(sdkPath)
      }
    }
  }

  /**
   * The GOROOT value is added without checking that it is a directory; an unparsable value is
   * silently skipped.
   */
  suspend fun collectFromGoRoot() {
    host.exec.getEnvironment()[GO_ROOT]
      ?.let { rawGoRoot ->
        ProtocolPath.parsePath(host.os, rawGoRoot)
          .onSuccess { goRootPath ->
            sdkPaths.add(goRootPath)
          }
      }
  }

  /**
   * Adds at most one SDK: the first non-empty PATH entry whose `go` (or `go.exe`) exists and is
   * not a directory, trimmed back to its root.
   */
  suspend fun collectFromPathVar() {
    val goExecName = if (host.os.isWindows) "go.exe" else "go"

    val pathVar = host.exec.getEnvironment()["PATH"] ?: return
    val sdkPath = pathVar.split(host.os.pathSeparator)
      .filter { it.isNotEmpty() }
      .mapNotNull { pathEl ->
        ProtocolPath.parsePath(host.os, pathEl).getOrNull()
          ?.child(goExecName)
          ?.resolveSymlink()
      }
      .firstOrNull { sdk ->
        fsApi.fileAttributes(sdk).getOrNull()?.isDirectory == false
      }
      ?.resolveSymlink()
      ?.trimWayToBinGo()

    if (sdkPath != null) {
      sdkPaths.add(sdkPath)
    }
  }

  suspend fun collectInLibs(libRawPath: String) {
    val destination = mutableListOf<ProtocolPath>()
    val libPath = ProtocolPath.parsePath(host.os, libRawPath).getOrThrow()
    fsApi.listDirectoryOrNull(libPath).orEmpty()
      .filter {
        "go@?[0-9.]*$".toRegex().matches(it.name)
      }
      .forEach { goSdkParent ->
        fsApi.listDirectoryOrNull(libPath.child(goSdkParent.name)).orEmpty()
          .forEach { goSdkDir ->
            destination.add(libPath.child(goSdkParent.name, goSdkDir.name))
          }
      }
    sdkPaths.addAll(destination)
  }


  /**
   * Each directory directly under /snap/go is added as its own candidate.
   */
  suspend fun collectSnap() {
    val snapGoPath = ProtocolPath(Root.Unix, components = listOf("snap", "go"))
    val snapInstallations = fsApi.listDirectoryOrNull(snapGoPath).orEmpty()
    snapInstallations.forEach { snapInsatallation ->
      val installationPath = snapGoPath.child(snapInsatallation.name)
      if(fsApi.isDirectory(installationPath)) {
        sdkPaths.add(installationPath)
      }
    }
  }


  /**
   * Roots whose version lookup returns null are dropped.
   */
  suspend fun getCollectedSdks(): List<ToolchainDescription> {
    return sdkPaths.distinct().mapNotNull { destimationPath ->
      val path = destimationPath.adjustSdkPath()
      val version = getGoVersion(host, path)
      version?.let {
        ToolchainDescription(
          FileAddress(host.hostId, path),
          "Go",
          ToolchainDescription.emptyProperties.withGoVersion(version)
        )
      }
    }
  }

  private suspend fun ProtocolPath.adjustSdkPath() = let { path ->
    val libexecPath = path.child("libexec")
    if (fsApi.isDirectory(libexecPath)) {
      libexecPath
    }
    else {
      path
    }
  }

  /**
   * When `readSymlink` fails, for example on a path that is not a link, the path itself is
   * returned.
   */
  private suspend fun ProtocolPath.resolveSymlink(): ProtocolPath =
    when (val resolvedSymlink = fsApi.readSymlink(this)) {
      is RpcResult.Failure -> this
      is RpcResult.Success -> resolvedSymlink.value
    }

  /**
   * Suffixes are tried in array order, so the longer `libexec` forms win: …/libexec/bin/go drops
   * three components rather than two. Returns null when no suffix matches.
   */
  private fun ProtocolPath.trimWayToBinGo(): ProtocolPath? {
    val trim = WAYS_TO_SKD.firstOrNull { this.endsWith(it) }
    return trim?.let {
      this.copy(components = this.components.dropLast(it.size))
    }
  }

  companion object {
    val WAYS_TO_SKD = arrayOf(
      listOf("libexec", "bin", "go"),
      listOf("libexec", "bin", "go.exe"),
      listOf("bin", "go"),
      listOf("bin", "go.exe")
    )

    const val LIB_EXEC_DIRECTORY = "libexec"
    const val GO_ROOT = "GOROOT"
  }
}
