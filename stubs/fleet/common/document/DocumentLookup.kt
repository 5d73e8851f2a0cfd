// Stand-in for the host's document model: finding the document a file descriptor names, and its edit log.
package fleet.common.document

import andel.operation.EditLog
import fleet.api.FileDescriptor
import fleet.api.SourceRange
import fleet.kernel.byUidOrNull
import fleet.util.UID

/** The id of the document this descriptor names; a file address names none. */
fun FileDescriptor.documentIdOrFail(): UID =
  (this as? FileDescriptor.Document)?.documentId ?: error("$this does not name an open document")

/** The open document this descriptor names, or null. */
fun FileDescriptor.lookupDocument(): DocumentEntity? =
  (this as? FileDescriptor.Document)?.documentId?.let { byUidOrNull<DocumentEntity>(it) }

/** The edits of the document since it was opened; documents here keep no history, so it is empty. */
val DocumentEntity.editLog: EditLog get() = EditLog()

/** Fails for a range that ends before it starts or starts before the text. */
fun SourceRange.validate() {
  require(range.start >= 0 && range.start <= range.end) { "invalid range $range" }
}
