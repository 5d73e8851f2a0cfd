// Stand-in for the host's document model: making the code profile (media type, language) of a document.
package fleet.common.document

import fleet.api.workspace.DocumentLocation
import fleet.api.workspace.document.LanguageId
import fleet.api.workspace.document.MediaType
import fleet.kernel.Durable
import fleet.kernel.SharedChangeScope
import fleet.kernel.StorageKey

/** The profile of [document]; without a media type it is plain text. */
fun SharedChangeScope.createCodeProfileEntity(
  document: DocumentEntity,
  location: DocumentLocation?,
  mediaType: MediaType?,
  languageSource: LanguageSource,
  languageId: LanguageId?,
  storageKey: StorageKey?,
): DocumentCodeProfileEntity = new(DocumentCodeProfileEntity) {
  it[DocumentCodeProfileEntity.documentAttr] = document
  it[DocumentCodeProfileEntity.mediaTypeAttr] = mediaType ?: MediaType("text", "plain")
  it[DocumentCodeProfileEntity.languageIdAttr] = languageId?.name
  it[DocumentCodeProfileEntity.languageSourceAttr] = languageSource
  it[DocumentCodeProfileEntity.locationAttr] = location
  if (storageKey != null) it[Durable.storageKeyAttr] = storageKey
}
