// Stands in for the host platform's path as sent over its protocol: a root and the names below it.
package fleet.api

import kotlinx.serialization.Serializable

@Serializable
data class ProtocolPath(val root: Root, val components: List<String>) {
  /** The path as the text its host's file system reads. */
  fun joinToString(): String = when (root) {
    is Root.Unix -> components.joinToString("/", prefix = "/")
    is Root.Windows -> components.joinToString("\\", prefix = "${root.name}\\")
  }

  /** The path with [names] below it; a name may hold several components split by '/'. */
  fun child(vararg names: String): ProtocolPath =
    copy(components = components + names.flatMap { name -> name.split('/', '\\').filter { it.isNotEmpty() } })

  /** The path with [name] below it, as [child]. */
  fun resolveChild(name: String): ProtocolPath = child(name)

  /** The folder that holds this path, or null for a root. */
  /** Whether the last names of the path are [names]. */
  fun endsWith(vararg names: String): Boolean = components.takeLast(names.size) == names.toList()

  /** Whether this path is [prefix] or lies below it. */
  /** How many names the path has below its root. */
  fun depth(): Int = components.size

  fun startsWith(prefix: ProtocolPath): Boolean = root == prefix.root && components.take(prefix.components.size) == prefix.components

  fun parent(): ProtocolPath? = if (components.isEmpty()) null else copy(components = components.dropLast(1))

  /** The last name of the path. */
  val name: String get() = components.lastOrNull() ?: ""

  /** Whether the path ends with [names]. */
  fun endsWith(names: List<String>): Boolean = components.size >= names.size && components.takeLast(names.size) == names

  /** The operating system whose file system writes paths so: Windows for a drive, else this machine's (or Linux). */
  val os: Os get() = if (root is Root.Windows) Os.Windows else Os.local().takeIf { it != Os.Windows } ?: Os.Linux

  /** The character between the names of a path on its host's file system. */
  fun separator(): Char = if (root is Root.Windows) '\\' else '/'

  /** The names that lead from [base] down to this path; the names of this path where it is not below [base]. */
  fun relativeSegmentsTo(base: ProtocolPath): List<String> =
    if (root == base.root && components.take(base.components.size) == base.components) components.drop(base.components.size) else components

  companion object {
    /** Reads [path] as a path of [os]; a failure where it is not one (not absolute there). */
    fun parsePath(os: Os, path: String): Result<ProtocolPath> =
      runCatching { requireNotNull(ofOrNull(path, os)) { "not an absolute path of $os: $path" } }

    /** Reads [path] as the file system of [os] writes it: a drive and '\\' on Windows, '/' elsewhere. */
    /** The same, or null where [path] is not a path of [os] (not absolute there). */
    fun ofOrNull(path: String, os: Os): ProtocolPath? =
      if (os == Os.Windows && !Regex("^[A-Za-z]:[\\\\/]").containsMatchIn(path) || os != Os.Windows && !path.startsWith("/")) null else of(path, os)

    /** Whether [path] is an absolute path of [os]. */
    fun isAbsolutePath(path: String, os: Os): Boolean = ofOrNull(path, os) != null

    fun of(path: String, os: Os): ProtocolPath =
      if (os == Os.Windows) path.split('\\', '/').filter { it.isNotEmpty() }.let { ProtocolPath(Root.Windows(it.first()), it.drop(1)) }
      else ProtocolPath(Root.Unix, path.split('/').filter { it.isNotEmpty() })
  }
}
