// Stand-in for the host's document model: a place in a document's text; this host keeps it at the offset it was made at.
package fleet.common.document

import andel.operation.Sticky

data class LocalAnchor(val document: DocumentEntity, val offset: Long, val sticky: Sticky)
