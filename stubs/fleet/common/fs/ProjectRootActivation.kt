// Stand-in for the host's file-system model: marking a folder or file as a project root, activating it, finding a document's workspace root.
package fleet.common.fs

import com.jetbrains.rhizomedb.get
import com.jetbrains.rhizomedb.ChangeScope
import fleet.api.FileAddress
import fleet.api.ProjectRootId
import fleet.api.startsWith
import fleet.common.document.DocumentEntity
import fleet.common.document.documentFileEntity
import fleet.kernel.shared
import fleet.util.UID

/** Whether a backend was asked to open this root. */
val SharedProjectRootEntity.isActive: Boolean get() = this[SharedProjectRootEntity.activeAttr]

/** Whether this root is a single file, not a folder. */
val SharedProjectRootEntity.isSingleFile: Boolean get() = this[SharedProjectRootEntity.singleFileAttr]

fun ChangeScope.activateProjectRoot(root: SharedProjectRootEntity) {
  shared { root[SharedProjectRootEntity.activeAttr] = true }
}

/**
 * The project root of [address] with [label] and [configuratorId], made if missing; under [workspaceRoot] when
 * given, else a single file root.
 */
fun ChangeScope.markProjectRoot(
  workspaceRoot: SharedWorkspaceRootEntity?,
  address: FileAddress,
  label: String,
  configuratorId: ConfiguratorId,
): SharedProjectRootEntity = shared {
  val root = SharedProjectRootEntity.all().firstOrNull { it.tag == Tag(label, address) }
             ?: new(SharedProjectRootEntity) {
               it[SharedProjectRootEntity.idAttr] = ProjectRootId(UID.random())
               it[SharedProjectRootEntity.fileAddressAttr] = address
               it[SharedProjectRootEntity.labelAttr] = label
               it[SharedProjectRootEntity.singleFileAttr] = workspaceRoot == null
             }
  if (workspaceRoot != null) root.add(SharedProjectRootEntity.workspaceRootRelationsAttr, workspaceRoot)
  root.add(SharedProjectRootEntity.configuratorsAttr, configuratorId)
  root
}

/** The workspace root that holds the file at [fileAddress], or null. */
fun findWorkspaceRootEntity(fileAddress: FileAddress): SharedWorkspaceRootEntity? =
  SharedWorkspaceRootEntity.all().firstOrNull { fileAddress.startsWith(it.dirAddress) }

/** The same, where [exactMatch] only a workspace root at [fileAddress] itself. */
fun findWorkspaceRootEntity(fileAddress: FileAddress, exactMatch: Boolean): SharedWorkspaceRootEntity? =
  if (exactMatch) SharedWorkspaceRootEntity.all().firstOrNull { it.dirAddress == fileAddress } else findWorkspaceRootEntity(fileAddress)

/** The workspace root that holds this document's file, or null. */
fun DocumentEntity.findWorkspaceRootEntity(): SharedWorkspaceRootEntity? {
  val address = documentFileEntity?.fileAddress ?: return null
  return SharedWorkspaceRootEntity.all().firstOrNull { address.startsWith(it.dirAddress) }
}

/** The address as the user reads it: its path, with the home folder as `~` on this machine. */
fun FileAddress.collapseUserHomeIfConnected(): String {
  val path = path.joinToString()
  val home = System.getProperty("user.home")
  return if (path.startsWith(home)) "~" + path.removePrefix(home) else path
}
