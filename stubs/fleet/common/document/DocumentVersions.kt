// Stand-in for the host's document model: the version of a document, which changes with each edit it has had.
package fleet.common.document

import fleet.util.UID

val DocumentEntity.version: UID get() = UID("document-$eid-v$timestamp")
