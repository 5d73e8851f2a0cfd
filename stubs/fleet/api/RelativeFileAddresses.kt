// Stand-in for the host platform's paths: an address relative to a root folder, and back.
package fleet.api

/** The names of [file]'s path below [root]; null when [root] does not hold it (an empty list for the root itself). */
fun relativePath(file: FileAddress, root: FileAddress): List<String>? {
  if (file.hostId != root.hostId || file.path.root != root.path.root) return null
  val rootNames = root.path.components
  val names = file.path.components
  if (names.size < rootNames.size || names.subList(0, rootNames.size) != rootNames) return null
  return names.drop(rootNames.size)
}

/** The first of [roots] that holds [file], with the names of [file]'s path below it. */
fun relativePath(file: FileAddress, roots: List<FileAddress>): Pair<FileAddress, List<String>>? =
  roots.firstNotNullOfOrNull { root -> relativePath(file, root)?.let { root to it } }

/** The address of [relativePath] ("a/b" or "a\b") below [address]. */
fun resolveChild(address: FileAddress, relativePath: String): FileAddress =
  address.child(*relativePath.split('/', '\\').filter { it.isNotEmpty() }.toTypedArray())

/** The character between the names of this address's path, as a string. */
fun FileAddress.getSeparator(): String = path.root.separator().toString()
