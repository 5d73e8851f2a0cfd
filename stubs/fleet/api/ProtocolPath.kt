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

  companion object {
    /** Reads [path] as the file system of [os] writes it: a drive and '\\' on Windows, '/' elsewhere. */
    fun of(path: String, os: Os): ProtocolPath =
      if (os == Os.Windows) path.split('\\', '/').filter { it.isNotEmpty() }.let { ProtocolPath(Root.Windows(it.first()), it.drop(1)) }
      else ProtocolPath(Root.Unix, path.split('/').filter { it.isNotEmpty() })
  }
}
