// Stand-in for the host's document model: a scratch, a document of no file, made with its text and name.
package fleet.common.document

import andel.text.Text
import com.jetbrains.rhizomedb.ChangeScope
import fleet.api.workspace.document.LanguageId
import fleet.api.workspace.document.MediaType

data class Scratch(val document: DocumentEntity, val name: String)

/** The stand-in keeps no language of its own for a document, so [languageId] is not kept. */
@Suppress("UNUSED_PARAMETER")
fun ChangeScope.createScratch(text: String, name: String, mediaType: MediaType? = null, languageId: LanguageId? = null): Scratch =
  Scratch(new(DocumentEntity) {
    it[DocumentEntity.textAttr] = Text.fromString(text)
    it[DocumentEntity.mediaTypeAttr] = mediaType
  }, name)

/** The same, for a scratch that may be [temporary]; the stand-in keeps every scratch alike. */
@Suppress("UNUSED_PARAMETER")
fun ChangeScope.createScratch(text: String, name: String, temporary: Boolean, mediaType: MediaType?, languageId: LanguageId?): Scratch =
  createScratch(text, name, mediaType, languageId)
