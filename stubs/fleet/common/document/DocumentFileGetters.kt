// Stand-in for the host's document model: the file of a document and its address, as functions.
package fleet.common.document

import fleet.api.FileAddress

fun DocumentEntity.getDocumentFileEntity(): DocumentFileEntity? = documentFileEntity

fun DocumentEntity.getLocationFileAddress(): FileAddress? = locationFileAddress
