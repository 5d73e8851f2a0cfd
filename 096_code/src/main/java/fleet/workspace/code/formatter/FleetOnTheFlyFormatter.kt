package fleet.workspace.code.formatter

import fleet.api.workspace.document.VersionedOperation
import fleet.common.document.DocumentEntity

/** Formats a document as it is typed in; null leaves it as it is. */
interface FleetOnTheFlyFormatter {
  suspend fun isApplicable(documentEntity: DocumentEntity): Boolean

  suspend fun formatDocument(documentEntity: DocumentEntity): VersionedOperation?
}
