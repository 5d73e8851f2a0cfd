// Stand-in for the host's document model: the file a document was opened from, where it lies, and its media type.
package fleet.common.document

import com.jetbrains.rhizomedb.get
import fleet.api.FileAddress
import fleet.api.workspace.document.MediaType

val DocumentEntity.documentFileEntity: DocumentFileEntity? get() = this[DocumentEntity.documentFileAttr]

/** The address of the file the document shows, or null for a document of no file. */
val DocumentEntity.locationFileAddress: FileAddress? get() = documentFileEntity?.fileAddress

val DocumentEntity.mediaType: MediaType? get() = this[DocumentEntity.mediaTypeAttr]
