/*
 * Turns file addresses into URLs and back. The URL scheme and extra query parameters come from a
 * LinkType, the host is the host UID, and the path holds the path components. Query parameters
 * "root" and, optionally, "offset" carry the filesystem root and line. Decoding gives Complete
 * only when path, host UID and root are all recovered, otherwise Incomplete, and ParsingError on
 * failure. Incomplete addresses can then be matched against shared workspace roots.
 */
package fleet.ai.common

import fleet.ai.common.LLMGeneratedFileAddress.Complete
import fleet.ai.common.LLMGeneratedFileAddress.Incomplete
import fleet.ai.common.LLMGeneratedFileAddress.ParsingError
import fleet.api.FileAddress
import fleet.api.HostId
import fleet.api.ProtocolPath
import fleet.api.Root
import fleet.api.relativePath
import fleet.api.resolveChild
import fleet.common.fs.RelativePath
import fleet.common.fs.SharedWorkspaceRootEntity
import fleet.common.topology.Filesystem
import fleet.util.UID
import io.ktor.http.URLBuilder
import io.ktor.http.URLProtocol
import io.ktor.http.Url
import io.ktor.http.decodeURLPart
import io.ktor.http.encodeURLPathPart
import io.ktor.http.encodedPath
import io.ktor.http.parseUrl
import io.ktor.http.path

internal fun encodeFileAddress(
  address: FileAddress,
  type: LinkType,
  line: Long? = null
): String {
  val parts = address.path.components.toTypedArray()
  // The root text is percent-encoded before being added as a parameter, and decodeFileAddress runs
  // decodeURLPart on the value it reads back.
  val root = address.path.root.toString().encodeURLPathPart()
  val hostId = address.hostId.uid.toString().encodeURLPathPart()
  val builder = URLBuilder().apply {
    protocol = URLProtocol.createOrDefault(type.scheme)
    host = hostId
    type.parameters.forEach { (key, value) ->
      parameters.append(key, value)
    }
    parameters.append("root", root)
    if (line != null) {
      parameters.append("offset", line.toString())
    }
    path(*parts)
  }
  return builder.build().toString()
}

/**
 * Produces a link carrying only the scheme and the type's parameters, with no host, path or root.
 */
internal fun encode(type: LinkType): String {
  val builder = URLBuilder().apply {
    protocol = URLProtocol.createOrDefault(type.scheme)
    type.parameters.forEach { (key, value) ->
      parameters.append(key, value)
    }
  }
  return builder.build().toString()
}

internal fun LLMGeneratedFileAddress.completeOrNull(): Complete? = this as? Complete

/**
 * Returns null when no path components were recovered, or when the workspace lookup finds nothing.
 */
internal fun Incomplete.guessCompleteAddress(): Complete? {
  val path = pathComponents ?: return null
  // The path components are joined with "/" and looked up as a whole
  val fileName = path.joinToString("/")
  val address = findFileByPath(fileName)
  return address?.let(::Complete)
}

internal fun LLMGeneratedFileAddress.guessCompleteAddress(): Complete? =
  when (this) {
    is Complete -> this
    is Incomplete -> guessCompleteAddress()
    is ParsingError -> null
  }

fun decodeFileAddress(encoded: String): LLMGeneratedFileAddress =
  try {
    when (val url = parseUrl(encoded)) {
      null -> LLMGeneratedFileAddress.ParsingError(encoded)
      else -> {
        val path = url.fileAddressPath()
        val decodedHost = url.host.decodeURLPart()
        // A host that does not parse as a UID leaves hostId null, so the result can only be
        // Incomplete.
        val hostId = decodedHost.takeIf { UID.isUid(it) }?.let { UID.fromString(it) }?.let { HostId(it) }
        val rootPart = url.parameters["root"]
        val rootName = rootPart?.decodeURLPart()
        // Text equal to Root.Unix maps to Unix and any other name becomes a Windows root. With no
        // parameter, the root falls back to the host filesystem's root, but only if it has exactly
        // one.
        val root = rootName?.let { name ->
          when (name) {
            Root.Unix.toString() -> Root.Unix
            else -> Root.Windows(name)
          }
        } ?: fileSystemsOnlyRoot(hostId)
        // Example: a link with UID host, path "/src/a.kt" and no root parameter, on a host with
        // two roots, gives Incomplete with components ["src", "a.kt"] and a null root.
        if (path == null || hostId == null || root == null) {
          LLMGeneratedFileAddress.Incomplete(encoded, path?.split("/"), root, hostId)
        }
        else {
          Complete(FileAddress(hostId, ProtocolPath(root, path.split("/"))))
        }
      }
    }
  } catch (e: Throwable) {
    LLMGeneratedFileAddress.ParsingError(encoded)
  }

private fun fileSystemsOnlyRoot(hostId: HostId?): Root? =
  hostId?.let { Filesystem.lookup(it)?.roots?.singleOrNull() }

internal fun Url.fileAddressPath(): String? {
  return kotlin.runCatching {
    val rawPath = this.encodedPath.decodeURLPart()
    // Trimming turns "/src/a.kt" into "src/a.kt", so splitting on "/" yields no empty leading
    // component.
    rawPath.trim('/')
  }.getOrNull()
}

/**
 * Maps each query key to its first value, URL-decoded. A missing value or a decode failure gives
 * "", and an unparsable string gives an empty map.
 */
fun String.urlParams(): Map<String, String> {
  val url = parseUrlOrNull(this) ?: return emptyMap()
  return url.parameters.entries().associate { (key, values) ->
    key to kotlin.runCatching { values.firstOrNull()?.decodeURLPart() }.getOrNull().orEmpty()
  }
}

internal fun parseUrlOrNull(url: String): Url? = kotlin.runCatching { parseUrl(url) }.getOrNull()

@Deprecated("Do not use this function", ReplaceWith("decodeFileAddress"))
internal fun findFileByPath(path: String): FileAddress? {
  // The absolute lookup runs first; the relative fallback returns null unless a single workspace
  // root is found.
  return findByAbsolutePath(path) ?: findByRelativePath(path)
}

internal fun findByAbsolutePath(path: String): FileAddress? {
  val parsedPath = extractPath(path) ?: return null
  // Takes the first workspace whose joined directory path text appears anywhere inside the parsed
  // path.
  val workspacePath = SharedWorkspaceRootEntity.all().firstNotNullOfOrNull { workspace ->
    val dirPath = workspace.dirAddress.path
    if (parsedPath.contains(dirPath.joinToString())) workspace else null
  } ?: return null

  // Fails with error when the host has no filesystem, and getOrThrow rethrows if the OS-specific
  // path parse fails.
  val fs = Filesystem.lookup(workspacePath.dirAddress.hostId) ?: error("Filesystem is not available for path '$path'")
  return FileAddress(workspacePath.dirAddress.hostId, ProtocolPath.parsePath(fs.os, parsedPath).getOrThrow())
}

internal fun findRelativePath(absolutePath: String): String? =
  findByAbsolutePath(absolutePath)?.let { address ->
    address.relativeToRoot()?.joinToString()
  }

internal fun findByRelativePath(path: String): FileAddress? {
  val parsedPath = extractPath(path) ?: return null
  // Yields null when there are zero workspace roots or more than one.
  val workspace = SharedWorkspaceRootEntity.singleOrNull()
                  ?: return null
  return resolveChild(workspace.dirAddress, parsedPath)
}

/**
 * relativePath chooses among all workspace directories, and the result pairs that directory with
 * the remaining path.
 */
internal fun FileAddress.relativeToRoot(): RelativePath? =
  relativePath(this, SharedWorkspaceRootEntity.all().map { it.dirAddress })?.let { (dirAddress, relativePath) ->
    RelativePath(dirAddress, relativePath)
  }


/**
 * Parses the string as a URL and keeps only its path, still percent-encoded. Any parse failure
 * gives null.
 */
private fun extractPath(path: String): String? = runCatching { URLBuilder(path).encodedPath }.getOrNull()
