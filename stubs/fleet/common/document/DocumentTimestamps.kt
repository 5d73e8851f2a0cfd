// Stand-in for the host's document model: a document's timestamp, the count of the edits it has had.
package fleet.common.document

val DocumentEntity.timestamp: Long get() = editLog.operations.size.toLong()
