package fleet.frontend.navigationBar

import fleet.api.FileAddress
import fleet.common.topology.Filesystem
import fleet.frontend.filetree.fsentry.internal.FSEntry
import fleet.frontend.filetree.fsentry.internal.reifyFsEntry
import elnovia.ui.core.OffshoreContext

// Resolves the address to an FS entry, or null when its host has no known filesystem
internal suspend fun OffshoreContext.lookupFsEntry(fileAddrAtIndex: FileAddress): FSEntry? = run {
  // For an unknown host this returns null without touching the path. Otherwise the path is
  // resolved on that host's filesystem.
  val filesystem = Filesystem.lookup(fileAddrAtIndex.hostId)
  if (filesystem == null) null
  else reifyFsEntry(filesystem, fileAddrAtIndex.path, true)
}
