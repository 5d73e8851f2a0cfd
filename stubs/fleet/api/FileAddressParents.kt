// Stands in for the host platform's helpers on file addresses: the folders above one, and whether one lies under another.
package fleet.api

/** This address, then each folder above it up to the root. */
val FileAddress.selfAndParents: List<FileAddress> get() = generateSequence(this) { it.parent() }.toList()

/** Whether this address is [prefix] or lies under it, on the same host. */
fun FileAddress.startsWith(prefix: FileAddress): Boolean =
  hostId == prefix.hostId && path.root == prefix.path.root &&
  path.components.size >= prefix.path.components.size &&
  path.components.subList(0, prefix.path.components.size) == prefix.path.components
