// Stands in for the host platform's edit of the workspace as a whole: files added, removed, moved or changed, and documents changed.
package fleet.api.codeinsight

import andel.operation.Operation
import fleet.api.workspace.document.VersionedOperation
import fleet.util.UID
import kotlinx.serialization.Serializable

/** A file by its path in the workspace. */
typealias FileId = String

/** A document by its id. */
typealias Id = UID

@Serializable
data class GlobalDiff(
  val addedFiles: Map<FileId, String>,
  val removedFiles: Map<FileId, String>,
  val movedFiles: Map<FileId, String>,
  val changedFiles: Map<FileId, Operation>,
  val changedDocuments: Map<Id, VersionedOperation>,
)
